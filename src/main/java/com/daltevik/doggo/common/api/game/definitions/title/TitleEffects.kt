/*
 * Maps every title to the single stat bonus it grants and turns that bonus into a short
 * player-facing sentence. effects is a lookup table with one branch per TitleType constant, and
 * effectsDescription reads from it, so the text always matches the numbers. Changing a bonus here
 * changes both the value and its description.
 */
package com.daltevik.doggo.common.api.game.definitions.title

import com.daltevik.doggo.common.api.game.definitions.item.Stat

/**
 * Returns the stat a title raises and by how much, as a Pair of Stat and Int. The when has no else
 * branch and is used as an expression, so Kotlin requires it to cover every TitleType constant.
 * Adding a constant to TitleType will not compile until a branch is added here. Each title yields
 * exactly one stat, and every amount in this table is a positive whole number.
 */
fun TitleType.effects(): Pair<Stat, Int> = when (this) {

    // Tiered titles raise the same stat, with larger amounts at higher tiers; ARENA_WIN_100 gives
    // ATTACK 2, while ARENA_WIN_100_000 gives ATTACK 30.
    TitleType.ARENA_WIN_100 -> Stat.ATTACK to 2
    TitleType.ARENA_WIN_1000 -> Stat.ATTACK to 5
    TitleType.ARENA_WIN_10_000 -> Stat.ATTACK to 12
    TitleType.ARENA_WIN_100_000 -> Stat.ATTACK to 30
    TitleType.NPC_KILL_1 -> Stat.ATTACK to 1
    TitleType.NPC_KILL_10 -> Stat.ATTACK to 2
    TitleType.NPC_KILL_100 -> Stat.ATTACK to 3
    TitleType.NPC_KILL_1000 -> Stat.ATTACK to 4
    TitleType.SLIME_HEAL_1 -> Stat.HP to 10
    TitleType.SLIME_HEAL_10 -> Stat.HP to 20
    TitleType.SLIME_HEAL_100 -> Stat.HP to 30
    TitleType.SLIME_HEAL_1000 -> Stat.HP to 40

    // These families have three tiers, each raising one stat; the amount grows by a fixed step in
    // some families (GOBLIN_WEAPON 2, 4, 6) and unevenly in others (FLOWER 10, 20, 50).
    TitleType.GOBLIN_WEAPON_10 -> Stat.ATTACK to 2
    TitleType.GOBLIN_WEAPON_100 -> Stat.ATTACK to 4
    TitleType.GOBLIN_WEAPON_1000 -> Stat.ATTACK to 6
    TitleType.SKELETON_ARMOR_10 -> Stat.DEFENSE to 2
    TitleType.SKELETON_ARMOR_100 -> Stat.DEFENSE to 4
    TitleType.SKELETON_ARMOR_1000 -> Stat.DEFENSE to 6
    TitleType.DIG_10 -> Stat.DEFENSE to 2
    TitleType.DIG_100 -> Stat.DEFENSE to 3
    TitleType.DIG_1000 -> Stat.DEFENSE to 5
    TitleType.FLOWER_10 -> Stat.MP to 10
    TitleType.FLOWER_100 -> Stat.MP to 20
    TitleType.FLOWER_1000 -> Stat.MP to 50
    TitleType.WIZARD_HEAL_10 -> Stat.MAGIC to 2
    TitleType.WIZARD_HEAL_100 -> Stat.MAGIC to 4
    TitleType.WIZARD_HEAL_1000 -> Stat.MAGIC to 8
    TitleType.HERB_HEAL_1 -> Stat.MAGIC to 1
    TitleType.HERB_HEAL_10 -> Stat.MAGIC to 2
    TitleType.HERB_HEAL_100 -> Stat.MAGIC to 3
    TitleType.MEAT_BUFF_1 -> Stat.ATTACK to 1
    TitleType.MEAT_BUFF_10 -> Stat.ATTACK to 2
    TitleType.MEAT_BUFF_100 -> Stat.ATTACK to 3
    // WHEEL_EGG stands alone with no tiers and gives the largest MP amount in this group, 100.
    TitleType.WHEEL_EGG -> Stat.MP to 100

    // These named ranks have no numeric suffix; each chain raises one stat and climbs with rank,
    // for example DANCER, ACROBAT and BALLERINA give DEFENSE 1, 2 and 3.
    TitleType.CASTER -> Stat.ATTACK to 1
    TitleType.CRABBER -> Stat.MAGIC to 3
    TitleType.FISHER -> Stat.ATTACK to 5
    TitleType.ANGLER -> Stat.MAGIC to 7
    TitleType.DEPTH_COMMANDER -> Stat.ATTACK to 9
    TitleType.DANCER -> Stat.DEFENSE to 1
    TitleType.ACROBAT -> Stat.DEFENSE to 2
    TitleType.BALLERINA -> Stat.DEFENSE to 3
    TitleType.PATIENT -> Stat.HP to 10
    TitleType.LISTENER -> Stat.HP to 20
    TitleType.AUDITOR -> Stat.HP to 30
    TitleType.ELIXIRIST -> Stat.MP to 5
    TitleType.ALCHEMIST -> Stat.MP to 10
    TitleType.APOTHECARY -> Stat.MP to 15
    TitleType.DINGO -> Stat.ATTACK to 2
    TitleType.COYOTE -> Stat.ATTACK to 4
    TitleType.WOLF -> Stat.ATTACK to 6
    TitleType.DIRE_WOLF -> Stat.ATTACK to 8
    TitleType.FARM_HAND -> Stat.MP to 5
    TitleType.HARVESTER -> Stat.MP to 10
    TitleType.REAPER -> Stat.MP to 15
    TitleType.FROGGO_10 -> Stat.ATTACK to 1
    TitleType.FROGGO_100 -> Stat.ATTACK to 3
    TitleType.FROGGO_1000 -> Stat.ATTACK to 5
    // The pirate crab tiers switch stats from one tier to the next, MAGIC 1, ATTACK 2, MAGIC 3 and
    // ATTACK 4, so this family does not build up a single stat.
    TitleType.PIRATE_CRAB_10 -> Stat.MAGIC to 1
    TitleType.PIRATE_CRAB_100 -> Stat.ATTACK to 2
    TitleType.PIRATE_CRAB_1000 -> Stat.MAGIC to 3
    TitleType.PIRATE_CRAB_10_000 -> Stat.ATTACK to 4
    // The dummy tiers scale with their suffix: DUMMY_1, DUMMY_10 and DUMMY_100 give HP 1, 10 and
    // 100.
    TitleType.DUMMY_1 -> Stat.HP to 1
    TitleType.DUMMY_10 -> Stat.HP to 10
    TitleType.DUMMY_100 -> Stat.HP to 100

    // In these monster families the amount peaks at the 1000 tier and falls after it, as in
    // SLIME_100 through SLIME_1000_000 giving HP 10, 30, 20, 15 and 10. The KILL_COUNT entry in
    // each family gives the largest amount of that family.
    TitleType.SLIME_100 -> Stat.HP to 10
    TitleType.SLIME_1000 -> Stat.HP to 30
    TitleType.SLIME_10_000 -> Stat.HP to 20
    TitleType.SLIME_100_000 -> Stat.HP to 15
    TitleType.SLIME_1000_000 -> Stat.HP to 10
    TitleType.SLIME_KILL_COUNT -> Stat.HP to 100
    TitleType.GOBLIN_100 -> Stat.MP to 5
    TitleType.GOBLIN_1000 -> Stat.MP to 15
    TitleType.GOBLIN_10_000 -> Stat.MP to 10
    TitleType.GOBLIN_100_000 -> Stat.MP to 8
    TitleType.GOBLIN_1000_000 -> Stat.MP to 5
    TitleType.GOBLIN_KILL_COUNT -> Stat.MP to 50
    TitleType.SPIDER_100 -> Stat.ATTACK to 1
    TitleType.SPIDER_1000 -> Stat.ATTACK to 3
    TitleType.SPIDER_10_000 -> Stat.ATTACK to 2
    TitleType.SPIDER_100_000 -> Stat.ATTACK to 2
    TitleType.SPIDER_1000_000 -> Stat.ATTACK to 1
    TitleType.SPIDER_KILL_COUNT -> Stat.ATTACK to 10
    TitleType.SKELETON_100 -> Stat.DEFENSE to 1
    TitleType.SKELETON_1000 -> Stat.DEFENSE to 3
    TitleType.SKELETON_10_000 -> Stat.DEFENSE to 2
    TitleType.SKELETON_100_000 -> Stat.DEFENSE to 2
    TitleType.SKELETON_1000_000 -> Stat.DEFENSE to 1
    TitleType.SKELETON_KILL_COUNT -> Stat.DEFENSE to 10
    // Golem tiers start at 10 instead of 100 and peak at GOLEM_1000 with HP 150, while
    // GOLEM_KILL_COUNT gives HP 500.
    TitleType.GOLEM_10 -> Stat.HP to 20
    TitleType.GOLEM_100 -> Stat.HP to 50
    TitleType.GOLEM_1000 -> Stat.HP to 150
    TitleType.GOLEM_10_000 -> Stat.HP to 100
    TitleType.GOLEM_100_000 -> Stat.HP to 50
    TitleType.GOLEM_KILL_COUNT -> Stat.HP to 500

    // Later families keep the same shape with larger amounts; their final entry is named COUNT
    // rather than KILL_COUNT, for example RED_SLIME_COUNT with HP 500.
    TitleType.RED_SLIME_100 -> Stat.HP to 50
    TitleType.RED_SLIME_1000 -> Stat.HP to 150
    TitleType.RED_SLIME_10_000 -> Stat.HP to 100
    TitleType.RED_SLIME_100_000 -> Stat.HP to 75
    TitleType.RED_SLIME_1000_000 -> Stat.HP to 50
    TitleType.RED_SLIME_COUNT -> Stat.HP to 500
    TitleType.SNAKE_100 -> Stat.MP to 15
    TitleType.SNAKE_1000 -> Stat.MP to 50
    TitleType.SNAKE_10_000 -> Stat.MP to 40
    TitleType.SNAKE_100_000 -> Stat.MP to 30
    TitleType.SNAKE_1000_000 -> Stat.MP to 20
    TitleType.SNAKE_COUNT -> Stat.MP to 150
    TitleType.RAPTOR_100 -> Stat.ATTACK to 3
    TitleType.RAPTOR_1000 -> Stat.ATTACK to 10
    TitleType.RAPTOR_10_000 -> Stat.ATTACK to 8
    TitleType.RAPTOR_100_000 -> Stat.ATTACK to 5
    TitleType.RAPTOR_1000_000 -> Stat.ATTACK to 3
    TitleType.RAPTOR_COUNT -> Stat.ATTACK to 30
    TitleType.ARMORED_SKELETON_100 -> Stat.DEFENSE to 3
    TitleType.ARMORED_SKELETON_1000 -> Stat.DEFENSE to 10
    TitleType.ARMORED_SKELETON_10_000 -> Stat.DEFENSE to 8
    TitleType.ARMORED_SKELETON_100_000 -> Stat.DEFENSE to 5
    TitleType.ARMORED_SKELETON_1000_000 -> Stat.DEFENSE to 3
    TitleType.ARMORED_SKELETON_COUNT -> Stat.DEFENSE to 30
    TitleType.DRAGON_10 -> Stat.MP to 20
    TitleType.DRAGON_100 -> Stat.MP to 50
    TitleType.DRAGON_1000 -> Stat.MP to 150
    TitleType.DRAGON_10_000 -> Stat.MP to 100
    TitleType.DRAGON_100_000 -> Stat.MP to 50
    TitleType.DRAGON_KILL_COUNT -> Stat.MP to 500

    TitleType.RED_SNAKE_100 -> Stat.HP to 100
    TitleType.RED_SNAKE_1000 -> Stat.HP to 300
    TitleType.RED_SNAKE_10_000 -> Stat.HP to 200
    TitleType.RED_SNAKE_100_000 -> Stat.HP to 150
    TitleType.RED_SNAKE_1000_000 -> Stat.HP to 100
    TitleType.RED_SNAKE_COUNT -> Stat.HP to 500
    TitleType.SALAMANDER_100 -> Stat.MP to 50
    TitleType.SALAMANDER_1000 -> Stat.MP to 150
    TitleType.SALAMANDER_10_000 -> Stat.MP to 100
    TitleType.SALAMANDER_100_000 -> Stat.MP to 75
    TitleType.SALAMANDER_1000_000 -> Stat.MP to 50
    TitleType.SALAMANDER_COUNT -> Stat.MP to 300
    TitleType.SCORPION_100 -> Stat.ATTACK to 5
    TitleType.SCORPION_1000 -> Stat.ATTACK to 15
    TitleType.SCORPION_10_000 -> Stat.ATTACK to 10
    TitleType.SCORPION_100_000 -> Stat.ATTACK to 8
    TitleType.SCORPION_1000_000 -> Stat.ATTACK to 5
    TitleType.SCORPION_COUNT -> Stat.ATTACK to 30
    TitleType.GARGOYLE_100 -> Stat.DEFENSE to 5
    TitleType.GARGOYLE_1000 -> Stat.DEFENSE to 15
    TitleType.GARGOYLE_10_000 -> Stat.DEFENSE to 10
    TitleType.GARGOYLE_100_000 -> Stat.DEFENSE to 8
    TitleType.GARGOYLE_1000_000 -> Stat.DEFENSE to 5
    TitleType.GARGOYLE_COUNT -> Stat.DEFENSE to 30
    // Guardian skeleton has the largest HP amounts in the table, with GUARDIAN_SKELETON_COUNT at
    // HP 1000.
    TitleType.GUARDIAN_SKELETON_100 -> Stat.HP to 300
    TitleType.GUARDIAN_SKELETON_1000 -> Stat.HP to 500
    TitleType.GUARDIAN_SKELETON_10_000 -> Stat.HP to 400
    TitleType.GUARDIAN_SKELETON_100_000 -> Stat.HP to 350
    TitleType.GUARDIAN_SKELETON_1000_000 -> Stat.HP to 300
    TitleType.GUARDIAN_SKELETON_COUNT -> Stat.HP to 1000
    // Cat tiers start at 10 like golem and dragon, and peak at CAT_1000 with ATTACK 15.
    TitleType.CAT_10 -> Stat.ATTACK to 2
    TitleType.CAT_100 -> Stat.ATTACK to 5
    TitleType.CAT_1000 -> Stat.ATTACK to 15
    TitleType.CAT_10_000 -> Stat.ATTACK to 10
    TitleType.CAT_100_000 -> Stat.ATTACK to 5
    TitleType.CAT_KILL_COUNT -> Stat.ATTACK to 50

    // Demon families follow the same peak at the 1000 tier; their COUNT entries give 25 for MAGIC,
    // ATTACK and DEFENSE and 750 for HP and MP.
    TitleType.DEMON_EYE_100 -> Stat.MAGIC to 5
    TitleType.DEMON_EYE_1000 -> Stat.MAGIC to 15
    TitleType.DEMON_EYE_10_000 -> Stat.MAGIC to 10
    TitleType.DEMON_EYE_100_000 -> Stat.MAGIC to 8
    TitleType.DEMON_EYE_1000_000 -> Stat.MAGIC to 5
    TitleType.DEMON_EYE_COUNT -> Stat.MAGIC to 25
    TitleType.DEMON_IMP_100 -> Stat.ATTACK to 5
    TitleType.DEMON_IMP_1000 -> Stat.ATTACK to 15
    TitleType.DEMON_IMP_10_000 -> Stat.ATTACK to 10
    TitleType.DEMON_IMP_100_000 -> Stat.ATTACK to 8
    TitleType.DEMON_IMP_1000_000 -> Stat.ATTACK to 5
    TitleType.DEMON_IMP_COUNT -> Stat.ATTACK to 25
    TitleType.DEMON_SHEEP_100 -> Stat.HP to 150
    TitleType.DEMON_SHEEP_1000 -> Stat.HP to 450
    TitleType.DEMON_SHEEP_10_000 -> Stat.HP to 300
    TitleType.DEMON_SHEEP_100_000 -> Stat.HP to 225
    TitleType.DEMON_SHEEP_1000_000 -> Stat.HP to 150
    TitleType.DEMON_SHEEP_COUNT -> Stat.HP to 750
    TitleType.DEMON_GATOR_100 -> Stat.DEFENSE to 5
    TitleType.DEMON_GATOR_1000 -> Stat.DEFENSE to 15
    TitleType.DEMON_GATOR_10_000 -> Stat.DEFENSE to 10
    TitleType.DEMON_GATOR_100_000 -> Stat.DEFENSE to 8
    TitleType.DEMON_GATOR_1000_000 -> Stat.DEFENSE to 5
    TitleType.DEMON_GATOR_COUNT -> Stat.DEFENSE to 25
    TitleType.DEMON_HIPPO_100 -> Stat.MP to 150
    TitleType.DEMON_HIPPO_1000 -> Stat.MP to 450
    TitleType.DEMON_HIPPO_10_000 -> Stat.MP to 300
    TitleType.DEMON_HIPPO_100_000 -> Stat.MP to 225
    TitleType.DEMON_HIPPO_1000_000 -> Stat.MP to 150
    TitleType.DEMON_HIPPO_COUNT -> Stat.MP to 750
    // Cerberus ends the table, peaking at CERBERUS_1000 with MAGIC 15, while CERBERUS_COUNT gives
    // MAGIC 50.
    TitleType.CERBERUS_10 -> Stat.MAGIC to 2
    TitleType.CERBERUS_100 -> Stat.MAGIC to 5
    TitleType.CERBERUS_1000 -> Stat.MAGIC to 15
    TitleType.CERBERUS_10_000 -> Stat.MAGIC to 10
    TitleType.CERBERUS_100_000 -> Stat.MAGIC to 5
    TitleType.CERBERUS_COUNT -> Stat.MAGIC to 50
}

/**
 * Builds the bonus text for a title from effects, so the table above is the only place the numbers
 * live.
 */
fun TitleType.effectsDescription(): String {
    // Destructures the pair into the stat and the amount; for DUMMY_10 this gives stat HP and
    // value 10.
    val (stat, value) = effects()
    // The amount comes first, then the stat's display text; for ARENA_WIN_100 the result is "Gives
    // 2 " followed by Stat.ATTACK.display. No sign or unit is added, so the display text alone
    // names the stat.
    return "Gives $value ${stat.display}"
}
