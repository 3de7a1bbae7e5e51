/*
 * Response model for reading high scores, wrapping a list of HighScore entries.
 */
package com.daltevik.doggo.common.api.highscore.models

import com.daltevik.doggo.common.api.highscore.models.definitions.HighScore

/**
 * Keeps entries in the order they are given and does no sorting or capping of its own.
 */
data class GetHighScoreResponse(
    val highScores: List<HighScore>,
)
