package com.daltevik.doggo.screens.arena.fight

import com.daltevik.doggo.common.api.game.websockets.models.common.Stats

/**
 * Per-fight state that skills change in place, including the wrapped stats.
 */
data class ArenaStats(
    var stats: Stats,
    var numAttacks: Int = 1,
    var damageTakenMultiplier: Float = 1f,
    var temporaryAttackBonus: Int = 0,
    var temporaryDamageNegation: Float = 0f,
    /**
     * Are we using magic attack?
     */
    var useMagicStat: Boolean = false,
    /**
     * Is the attack considered magic?
     */
    var isMagic: Boolean = false,
)
