/*
 * Lists the coin packs on sale, each carrying its coin count as a Long.
 */
package com.daltevik.doggo.common.api.game.definitions.pay

enum class CoinProduct(val amount: Long) {
    COINS_100(100),
    COINS_550(550),
    COINS_1200(1200),
    COINS_2600(2600),
    COINS_7000(7000),
    COINS_15000(15000)
}
