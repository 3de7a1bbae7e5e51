/*
 * Reports a purchased coin product, where the product is required but the transaction id and
 * payment platform are both nullable.
 */
package com.daltevik.doggo.common.api.game.models.pay

import com.daltevik.doggo.common.api.game.definitions.pay.CoinProduct
import com.daltevik.doggo.common.api.game.definitions.pay.PaymentPlatform

data class PostCoinsPurchasedRequest(
    val product: CoinProduct,
    val transactionId: String?,
    val paymentPlatform: PaymentPlatform?,
)
