/*
 * Implements a regular arena skill that is usable whenever MP covers its cost.
 */
package com.daltevik.doggo.screens.arena.fight.skill

import com.daltevik.doggo.common.api.game.definitions.skill.Skill
import com.daltevik.doggo.screens.arena.fight.ArenaStats
import com.daltevik.doggo.screens.play.skill.mpUsage

data object ArenaSkillMagicBolt : ArenaSkill(Skill.MAGIC_BOLT, ArenaSkillType.REGULAR) {
    override fun canUse(arenaStats: ArenaStats, arenaSkills: List<Skill>): Boolean = arenaStats.stats.mp >= skill.mpUsage()

    /**
     * Unlike the other magic skills here, it adds no attack bonus; after paying MP it only sets
     * the two magic flags, so any change to damage depends on how the fight reads them.
     */
    override fun applyEffect(arenaStats: ArenaStats) {
        arenaStats.stats.mp -= skill.mpUsage()
        arenaStats.useMagicStat = true
        arenaStats.isMagic = true
    }
}
