/*
 * Lists the coin packs sold in the store, each pairing a coin amount with an offer type and a
 * store SKU.
 */
package com.daltevik.doggo.pay

import com.badlogic.gdx.pay.OfferType

enum class DoggoCoinProduct(
    val coins: Long,
    val type: OfferType,
    val sku: String,
) {
    /**
     * DoggoPurchaseManager registers every entry as an offer at construction, so a new entry here
     * becomes purchasable there.
     */
    COINS_100(100L, OfferType.CONSUMABLE, "doggotower.coins100"),
    COINS_550(550L, OfferType.CONSUMABLE, "doggotower.coins550"),
    COINS_1200(1200L, OfferType.CONSUMABLE, "doggotower.coins1200"),
    COINS_2600(2600L, OfferType.CONSUMABLE, "doggotower.coins2600"),
    COINS_7000(7000L, OfferType.CONSUMABLE, "doggotower.coins7000"),
    COINS_15000(15000L, OfferType.CONSUMABLE, "doggotower.coins15000"),
}
