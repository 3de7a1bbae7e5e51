/*
 * Holds, for each tower, the day key of its last daily quest.
 */
package com.daltevik.doggo.local

data class LocalDailyQuests(
    val stone: String = "",
    val steel: String = "",
    val obsidian: String = "",
    val ebonfire: String = ""
)
