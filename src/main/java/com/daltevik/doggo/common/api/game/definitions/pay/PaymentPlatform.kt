/*
 * Distinguishes the two payment platforms, one enum constant for each.
 */
package com.daltevik.doggo.common.api.game.definitions.pay

enum class PaymentPlatform {
    GOOGLE,
    APPLE
}
