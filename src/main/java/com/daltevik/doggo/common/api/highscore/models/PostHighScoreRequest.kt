/*
 * Request model for submitting a high score, wrapping one HighScore entry.
 */
package com.daltevik.doggo.common.api.highscore.models

import com.daltevik.doggo.common.api.highscore.models.definitions.HighScore

/**
 * Holds exactly one entry, so each post carries a single score.
 */
data class PostHighScoreRequest(
    val highScore: HighScore,
)
