/*
 * Pairs a battle difficulty with a tower as one immutable value with data-class equality.
 */
package com.daltevik.doggo.local

import com.daltevik.doggo.common.api.game.definitions.battle.Difficulty
import com.daltevik.doggo.common.api.game.websockets.models.common.floor.Tower

data class TowerDifficulty(
        val difficulty: Difficulty,
        val tower: Tower,
)
