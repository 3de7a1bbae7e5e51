/*
 * Maps an item type to its base stat bonuses as a read-only map from Stat to Int. A single when
 * expression picks one arm per type. Each arm builds its numbers from a shared set of local
 * constants, sometimes combined with arithmetic. Swords give only ATTACK. Wands and staves add
 * MAGIC, or HP and MP for three weapons. Armor and helmets give HP and sometimes DEFENSE, robes
 * and hoods give HP, MP and MAGIC, and rings give equal HP and MP. Any type without an arm falls
 * to the else branch and gets an empty map.
 */
package com.daltevik.doggo.common.api.game.definitions.item

/**
 * The function keeps no state and builds a new map on every call. Callers must handle the empty
 * map, because that is what an unlisted type returns instead of null or an exception.
 */
fun equipmentBaseStats(type: ItemType): Map<Stat, Int> {
    // These constants are reused across unrelated stats: mpBuff gives 40 ATTACK to SCYTHE and 40
    // HP to CHAINMAIL_HELMET. Editing one value therefore changes every arm that references it,
    // not just one item class.
    val correction = 50
    val mediumBonus = 25
    val lowBonus = 8
    val hpBonus = 100
    val mpBuff = 40
    val highHpBonus = 150
    val highMpBonus = 200
    val highBonus = 30
    val mediumMpBonus = 10
    val hpNerf = 20
    val mpNerf = 15
    val lowStat = 5
    val lowerStat = 3
    val minimumStat = 1
    val basicStat = 2
    return when (type) {
        // CUTLASS sits outside the weapon group, but it still resolves to 50 + 5 = 55 ATTACK. Arm
        // order does not matter here because each enum case is matched at most once.
        ItemType.CUTLASS -> mapOf(Stat.ATTACK to correction + 5)

        // Weapons
        ItemType.BROKEN_SWORD -> mapOf(Stat.ATTACK to minimumStat)
        ItemType.STONE_SWORD -> mapOf(Stat.ATTACK to lowerStat)
        ItemType.WOODEN_SWORD -> mapOf(Stat.ATTACK to basicStat)
        ItemType.BONE_SWORD -> mapOf(Stat.ATTACK to lowerStat + 1)
        ItemType.IRON_SWORD -> mapOf(Stat.ATTACK to lowerStat + basicStat)
        ItemType.BRONZE_SWORD -> mapOf(Stat.ATTACK to lowBonus)
        // The sum is 3 + 2 + 1 + 2 * 3, which gives LONG_SWORD 12 ATTACK.
        ItemType.LONG_SWORD -> mapOf(Stat.ATTACK to lowerStat + basicStat + minimumStat + 2 * lowerStat)
        ItemType.MACHETE -> mapOf(Stat.ATTACK to mpNerf)
        ItemType.BATTLEAXE -> mapOf(Stat.ATTACK to hpNerf)
        ItemType.HALBERD -> mapOf(Stat.ATTACK to mediumBonus)
        ItemType.FLAMBERGE -> mapOf(Stat.ATTACK to highBonus)
        ItemType.SCYTHE -> mapOf(Stat.ATTACK to mpBuff)
        ItemType.GOLEM_SWORD -> mapOf(Stat.ATTACK to correction)
        ItemType.FELINE_SWORD -> mapOf(Stat.ATTACK to correction + 10)
        ItemType.DRAGON_SWORD -> mapOf(Stat.ATTACK to correction + 20)
        // 50 + 35 = 85 ATTACK, the largest ATTACK value among the swords.
        ItemType.CERBERUS_SWORD -> mapOf(Stat.ATTACK to correction + 35)

        //Magical weapons
        ItemType.WOODEN_WAND -> mapOf(Stat.ATTACK to minimumStat, Stat.MAGIC to lowerStat)
        ItemType.METAL_WAND -> mapOf(Stat.ATTACK to basicStat, Stat.MAGIC to lowerStat + basicStat)
        ItemType.MAHOGANY_WAND -> mapOf(Stat.ATTACK to lowerStat, Stat.MAGIC to lowBonus)
        ItemType.WOODEN_STAFF -> mapOf(Stat.ATTACK to lowStat, Stat.MAGIC to 12)
        ItemType.METAL_STAFF -> mapOf(Stat.ATTACK to lowBonus, Stat.MAGIC to 18)
        ItemType.MAHOGANY_STAFF -> mapOf(
            Stat.ATTACK to mediumMpBonus,
            Stat.MAGIC to 24
        )
        ItemType.STARLIGHT_SILVER -> mapOf(
            Stat.ATTACK to 12,
            Stat.MAGIC to highBonus
        )
        ItemType.RUNESPARK -> mapOf(
            Stat.ATTACK to mpNerf,
            Stat.MAGIC to mpBuff
        )
        ItemType.DREAMWEAVER -> mapOf(
            Stat.ATTACK to hpNerf,
            Stat.MAGIC to 55
        )
        ItemType.ARCANE_PILLAR -> mapOf(
            Stat.ATTACK to mediumBonus,
            Stat.MAGIC to 70
        )
        ItemType.CELESTIAL_SPIRE -> mapOf(
            Stat.ATTACK to highBonus,
            Stat.MAGIC to 90
        )
        ItemType.DRAGON_BREATH -> mapOf(
            Stat.ATTACK to 35,
            Stat.MAGIC to 120
        )
        ItemType.CERBERUS_STAFF -> mapOf(
            Stat.ATTACK to mpBuff,
            Stat.MAGIC to 125
        )
        // These three weapons pair a flat 65 ATTACK with HP or MP in place of MAGIC.
        // DUAL_BLADES_OF_DESTINY uses highMpBonus (200) for both HP and MP.
        ItemType.SCYTHE_OF_DEATH -> mapOf(Stat.ATTACK to 65, Stat.MP to 325)
        ItemType.CESTUS_OF_KNOCKBACK -> mapOf(Stat.ATTACK to 65, Stat.HP to 325)
        ItemType.DUAL_BLADES_OF_DESTINY -> mapOf(Stat.ATTACK to 65, Stat.HP to highMpBonus, Stat.MP to highMpBonus)

        // Chest pieces
        ItemType.CLOTH_ARMOR -> mapOf(Stat.HP to lowStat)
        ItemType.LEATHER_ARMOR -> mapOf(Stat.HP to lowStat * 2)
        ItemType.IRON_ARMOR -> mapOf(Stat.HP to hpNerf, Stat.DEFENSE to minimumStat)
        ItemType.BRONZE_ARMOR -> mapOf(Stat.HP to highBonus, Stat.DEFENSE to basicStat)
        // 5 * 5 * 2 gives 50 HP, with 3 DEFENSE.
        ItemType.CHAINMAIL_ARMOR -> mapOf(Stat.HP to 5 * lowStat * basicStat, Stat.DEFENSE to lowerStat)
        // 5 * 5 * 8 gives 200 HP, yet DEFENSE is only 2, lower than CHAINMAIL_ARMOR's 3.
        ItemType.GOLD_ARMOR -> mapOf(Stat.HP to 5 * lowStat * 8, Stat.DEFENSE to basicStat)
        ItemType.DIAMOND_ARMOR -> mapOf(Stat.HP to 10 * lowStat * basicStat, Stat.DEFENSE to lowStat)
        ItemType.TITANIUM_ARMOR -> mapOf(Stat.HP to 10 * lowStat * 3, Stat.DEFENSE to lowStat * 2)
        ItemType.ADAMANTIUM_ARMOR -> mapOf(Stat.HP to 10 * lowStat * 4, Stat.DEFENSE to lowStat * 3)
        // GOLEM_ARMOR has the same 150 HP as TITANIUM_ARMOR but more DEFENSE: 20 against 10.
        ItemType.GOLEM_ARMOR -> mapOf(Stat.HP to 10 * lowStat * 3, Stat.DEFENSE to 4 * lowStat)
        ItemType.FELINE_ARMOR -> mapOf(Stat.HP to 10 * lowStat * 5, Stat.DEFENSE to lowStat * 5)
        // 10 * 5 * 10 gives 500 HP and 5 * 6 gives 30 DEFENSE, the largest values among the chest
        // pieces.
        ItemType.DRAGON_ARMOR -> mapOf(Stat.HP to 10 * lowStat * 10, Stat.DEFENSE to lowStat * 6)

        // Magical robes
        ItemType.TATTERED_ROBES -> mapOf(Stat.HP to lowStat - lowerStat, Stat.MP to lowerStat, Stat.MAGIC to minimumStat)
        // MP is 2 * 2 + 3 = 7 and MAGIC is 1 * 2 = 2.
        ItemType.SCHOLARS_GARB -> mapOf(Stat.HP to lowerStat, Stat.MP to 2 * basicStat + 3, Stat.MAGIC to minimumStat * basicStat)
        ItemType.APPRENTICE_ROBES -> mapOf(Stat.HP to lowStat * 1, Stat.MP to mediumMpBonus + lowStat, Stat.MAGIC to lowerStat)
        ItemType.ARCANE_ROBES -> mapOf(Stat.HP to lowStat * 2, Stat.MP to lowStat * 4, Stat.MAGIC to lowStat)
        ItemType.ASTRAL_ROBES -> mapOf(Stat.HP to mpNerf, Stat.MP to 35, Stat.MAGIC to lowerStat + lowStat)
        // MAGIC is 5 * 1 * 2 = 10, and HP reuses correction (50).
        ItemType.ETHEREAL_EMBRACE -> mapOf(Stat.HP to correction, Stat.MP to highHpBonus, Stat.MAGIC to lowStat * minimumStat * 2)
        ItemType.CELESTIAL_RAIMENT -> mapOf(Stat.HP to hpBonus, Stat.MP to highMpBonus, Stat.MAGIC to lowStat * 3)
        ItemType.MOONSHADOW_DRAPE -> mapOf(Stat.HP to highHpBonus, Stat.MP to 350, Stat.MAGIC to lowStat * 4)

        // Helmets
        ItemType.CLOTH_HELMET -> mapOf(Stat.HP to lowStat)
        ItemType.LEATHER_HELMET -> mapOf(Stat.HP to lowStat * 2)
        ItemType.IRON_HELMET -> mapOf(Stat.HP to 3 * lowStat, Stat.DEFENSE to minimumStat)
        ItemType.BRONZE_HELMET -> mapOf(Stat.HP to 5 * lowStat, Stat.DEFENSE to basicStat)
        ItemType.CHAINMAIL_HELMET -> mapOf(Stat.HP to mpBuff, Stat.DEFENSE to lowerStat)
        ItemType.GOLD_HELMET -> mapOf(Stat.HP to 5 * lowStat * 4, Stat.DEFENSE to basicStat)
        ItemType.DIAMOND_HELMET -> mapOf(Stat.HP to 5 * lowStat * 2, Stat.DEFENSE to lowStat)
        ItemType.TITANIUM_HELMET -> mapOf(Stat.HP to 5 * lowStat * 4, Stat.DEFENSE to lowStat * 2)
        ItemType.ADAMANTIUM_HELMET -> mapOf(Stat.HP to 5 * lowStat * 6, Stat.DEFENSE to lowStat * 3)
        ItemType.GOLEM_HELMET -> mapOf(Stat.HP to 5 * lowStat * 4, Stat.DEFENSE to 4 * lowStat)
        ItemType.FELINE_HELMET -> mapOf(Stat.HP to 5 * lowStat * 8, Stat.DEFENSE to lowStat * 5)
        // Other helmets multiply 5 * lowStat, but DRAGON_HELMET uses 10 * 5 * 9 = 450 HP.
        ItemType.DRAGON_HELMET -> mapOf(Stat.HP to 10 * lowStat * 9, Stat.DEFENSE to lowStat * 6)

        // Magical helmets
        ItemType.TATTERED_HOOD -> mapOf(Stat.HP to lowStat - lowerStat, Stat.MP to lowerStat, Stat.MAGIC to minimumStat)
        ItemType.SCHOLARS_HAT -> mapOf(Stat.HP to lowerStat, Stat.MP to 2 * basicStat + 3, Stat.MAGIC to minimumStat * basicStat)
        ItemType.APPRENTICE_HOOD -> mapOf(Stat.HP to lowStat * 1, Stat.MP to mediumMpBonus + lowStat, Stat.MAGIC to lowerStat)
        ItemType.ARCANE_HOOD -> mapOf(Stat.HP to lowStat * 2, Stat.MP to lowStat * 4, Stat.MAGIC to lowStat)
        ItemType.ASTRAL_HOOD -> mapOf(Stat.HP to mpNerf, Stat.MP to 35, Stat.MAGIC to lowerStat + lowStat)
        ItemType.ETHEREAL_HOOD -> mapOf(Stat.HP to correction, Stat.MP to highHpBonus, Stat.MAGIC to lowStat * minimumStat * 2)
        ItemType.CELESTIAL_HOOD -> mapOf(Stat.HP to hpBonus, Stat.MP to highMpBonus, Stat.MAGIC to lowStat * 3)
        // Written with different constants, this still equals MOONSHADOW_DRAPE: 30 * 5 = 150 HP,
        // 350 MP and 30 - 10 = 20 MAGIC.
        ItemType.MOONSHADOW_HOOD -> mapOf(Stat.HP to highBonus * 5, Stat.MP to 350, Stat.MAGIC to highBonus - mediumMpBonus)

        // rings
        ItemType.SILVER_RING -> mapOf(Stat.HP to lowStat * 2, Stat.MP to lowStat * 2)
        ItemType.GOLD_RING -> mapOf(Stat.HP to lowStat * 4, Stat.MP to lowStat * 4)
        ItemType.DIAMOND_RING -> mapOf(Stat.HP to lowStat * 6, Stat.MP to lowStat * 6)
        ItemType.RAINBOW_RING -> mapOf(Stat.HP to lowStat * 8, Stat.MP to lowStat * 8)
        else -> emptyMap()
    }
}
