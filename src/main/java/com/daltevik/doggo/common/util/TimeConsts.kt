/*
 * Millisecond durations, each built from the one before, so changing MINUTE_IN_MILLIS rescales
 * every larger unit.
 */
package com.daltevik.doggo.common.util

object TimeConsts {

    const val MINUTE_IN_MILLIS: Long = 1000L * 60L
    /**
     * 60 × 60,000 = 3,600,000 ms.
     */
    const val HOUR_IN_MILLIS: Long = MINUTE_IN_MILLIS * 60L
    /**
     * 24 × 3,600,000 = 86,400,000 ms.
     */
    const val DAY_IN_MILLIS: Long = HOUR_IN_MILLIS * 24L
    // Mean Gregorian year: 365 days, 5 hours, 49 minutes, 12 seconds
    const val YEAR_IN_MILLIS: Long = DAY_IN_MILLIS * 365L + HOUR_IN_MILLIS * 5L + MINUTE_IN_MILLIS * 49L + 1000L * 12L

}
