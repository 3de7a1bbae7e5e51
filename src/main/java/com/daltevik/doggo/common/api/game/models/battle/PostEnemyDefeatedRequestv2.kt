/*
 * Carries the data sent when a named doggo defeats one or more enemies.
 */
package com.daltevik.doggo.common.api.game.models.battle

import com.daltevik.doggo.common.api.game.definitions.battle.Difficulty
import com.daltevik.doggo.common.api.game.definitions.battle.EnemyType

/**
 * The multiplier and floor fields are nullable, so a request may leave them out.
 */
data class PostEnemyDefeatedRequestv2(
    val doggoName: String,
    val enemyTypes: List<EnemyType>,
    val difficulty: Difficulty,
    val multiplier: Float?,
    val floor: Int?
)
