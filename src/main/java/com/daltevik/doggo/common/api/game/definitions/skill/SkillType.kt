package com.daltevik.doggo.common.api.game.definitions.skill

// Skills that are always running
// Skills that have to be manually triggered
// Skills that are available to be used though the skill menu during combat
enum class SkillType {
    /**
     * NPC marks skills held only by NPCs, per the note in Skill.
     */
    CONTINUOUS, MANUAL_TRIGGER, NPC, ACTIVE
}
