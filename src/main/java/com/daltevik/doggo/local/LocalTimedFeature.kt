/*
 * Each entry carries a delay in milliseconds; this one is 12 hours.
 */
package com.daltevik.doggo.local

enum class LocalTimedFeature(val delay: Long) {
    FREE_COINS_BUY_COIN(12 * 3600000)
}
