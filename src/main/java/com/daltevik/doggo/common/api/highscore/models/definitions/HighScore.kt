/*
 * Plain value type for one score entry, used by both the get and post high-score models.
 */
package com.daltevik.doggo.common.api.highscore.models.definitions

data class HighScore(
    val name: String,
    val score: Int,
    val time: Long,
)
