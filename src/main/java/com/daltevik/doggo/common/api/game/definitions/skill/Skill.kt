/*
 * Declares each skill with a display label and a SkillType, with player skills first and a block
 * of NPC-typed buffs at the end.
 */
package com.daltevik.doggo.common.api.game.definitions.skill

/**
 * Declaration order fixes each constant's ordinal, so inserting an entry shifts the ordinals of
 * every later constant.
 */
enum class Skill (val display: String, val type: SkillType) {
    FIRST_AID ("First Aid", SkillType.MANUAL_TRIGGER),

    POWER_STANCE ("Power Stance", SkillType.CONTINUOUS),
    WILD_SWING ("Wild Swing", SkillType.CONTINUOUS),

    HEAL ("Heal", SkillType.MANUAL_TRIGGER),

    TWIN_STRIKE ("Twin Strike", SkillType.CONTINUOUS),

    IRON_BODY ("Iron Body", SkillType.MANUAL_TRIGGER),

    KNOCKBACK ("Knockback", SkillType.CONTINUOUS),

    STALWART_GUARD ("Stalwart Guard", SkillType.MANUAL_TRIGGER),
    WIDE_REAP ("Wide Reap", SkillType.CONTINUOUS),

    /**
     * Magic Bolt through Iceberg are ACTIVE, but Explosion, listed in the same group, is
     * MANUAL_TRIGGER.
     */
    MAGIC_BOLT ("Magic Bolt", SkillType.ACTIVE), FIRE_BALL ("Fire Ball", SkillType.ACTIVE),
    LIGHTNING_STORM ("Lightning Storm", SkillType.ACTIVE), MAGIC_ARROW ("Magic Arrow", SkillType.ACTIVE),
    ICEBERG ("Iceberg", SkillType.ACTIVE), EXPLOSION ("Explosion", SkillType.MANUAL_TRIGGER),

    // These areas are only for NPCs DO NOT ADD ANY MORE SKILLS IN THESE AREAS
    INJURED_SLIME_BUFF ("Injured Slime", SkillType.NPC), WARRIOR_HUSKY_BUFF ("Warrior Husky", SkillType.NPC),
    BERSERKER_WOLF_BUFF ("Berserker Wolf", SkillType.NPC), ELDERS_WISDOM_BUFF("Elder's Wisdom", SkillType.NPC),
    PERFORMANCE_POODLE_BUFF("Performance Poodle", SkillType.NPC), APOTHECARYS_SECRET_BUFF("Apothecary's Secret", SkillType.NPC) ,
    WHEEL_BUFF("Wheel Buff", SkillType.NPC), LOST_GOBLIN_BUFF("Lost Goblin", SkillType.NPC),
    /**
     * Display text need not match the constant name: WIZARD_BUFF shows "Wizard's Buff" and
     * HERB_BUFF shows "Nature's Blessing".
     */
    NAKED_SKELETON_BUFF("Naked Skeleton", SkillType.NPC), WIZARD_BUFF("Wizard's Buff", SkillType.NPC),
    HERB_BUFF("Nature's Blessing", SkillType.NPC), NO_AUTO("No Auto", SkillType.NPC)
}
