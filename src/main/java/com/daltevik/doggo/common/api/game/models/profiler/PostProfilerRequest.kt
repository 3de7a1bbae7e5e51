/*
 * One profiling report, holding the timed points together with the platform, the character, the
 * multiplayer flag and a date-time string.
 */
package com.daltevik.doggo.common.api.game.models.profiler

data class PostProfilerRequest(
    val platform: String,
    val points: List<SinglePointProfile>,
    val dateTime: String,
    val playerCharacter: String,
    val multiplayer: Boolean
)
