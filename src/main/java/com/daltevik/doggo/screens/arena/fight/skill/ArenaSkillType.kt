package com.daltevik.doggo.screens.arena.fight.skill

enum class ArenaSkillType {
    FIGHT_START, // Skill is cast at the start of fight
    /**
     * Every skill that is not cast at fight start.
     */
    REGULAR
}
