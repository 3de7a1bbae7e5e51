/*
 * One profiled point, holding its name, its average time and how often it was logged.
 */
package com.daltevik.doggo.common.api.game.models.profiler

data class SinglePointProfile(
    val name: String,
    val averageTime: Long,
    val timesLogged: Long
)
