/*
 * Fixed catalog of trades, each pairing required item stacks and a gold cost with one received
 * item. The Cerberus entries cost no gold, while the REIKA entries combine material stacks with
 * gold. A trade request names one entry, so adding or repricing a trade means editing this table.
 */
package com.daltevik.doggo.common.api.game.models.trade

import com.daltevik.doggo.common.api.game.definitions.item.Item
import com.daltevik.doggo.common.api.game.definitions.item.ItemType

/**
 * Every entry receives exactly one unit of its item, and requiredGold is a Long.
 */
enum class GenericTrade(
    val required: List<Item>,
    val requiredGold: Long,
    val receive: Item
) {
    /**
     * Each of these three swaps one Cerberus paw for one unit of a material, at zero gold.
     */
    CERBERUS_TRADE_GOLEM_PEBBLE(listOf(Item(ItemType.CERBERUS_PAW, 1)), 0, Item(ItemType.GOLEM_PEBBLE, 1)),
    CERBERUS_TRADE_DRAGON_SCALE(listOf(Item(ItemType.CERBERUS_PAW, 1)), 0, Item(ItemType.DRAGON_SCALE, 1)),
    CERBERUS_TRADE_CAT_FUR(listOf(Item(ItemType.CERBERUS_PAW, 1)), 0, Item(ItemType.CAT_FUR, 1)),

    /**
     * Both Cerberus weapons cost 300 paws, the same as 300 of the single-paw swaps above.
     */
    CERBERUS_TRADE_CERBERUS_SWORD(listOf(Item(ItemType.CERBERUS_PAW, 300)), 0, Item(ItemType.CERBERUS_SWORD, 1)),
    CERBERUS_TRADE_CERBERUS_STAFF(listOf(Item(ItemType.CERBERUS_PAW, 300)), 0, Item(ItemType.CERBERUS_STAFF, 1)),

    // Scythe 20000
    REIKA_SCYTHE(
        listOf(Item(ItemType.GOLEM_PEBBLE, 30), Item(ItemType.CAT_FUR, 30), Item(ItemType.DRAGON_SCALE, 30)),
        20000,
        Item(ItemType.SCYTHE, 1)
    ),

    // Swords
    REIKA_GOLEM_SWORD(listOf(Item(ItemType.GOLEM_PEBBLE, 200)), 25000, Item(ItemType.GOLEM_SWORD, 1)),
    /**
     * The sword gold cost rises by 5000 per tier (25000, 30000, 35000), and each sword always
     * takes 200 of one material.
     */
    REIKA_FELINE_SWORD(listOf(Item(ItemType.CAT_FUR, 200)), 30000, Item(ItemType.FELINE_SWORD, 1)),
    REIKA_DRAGON_SWORD(listOf(Item(ItemType.DRAGON_SCALE, 200)), 35000, Item(ItemType.DRAGON_SWORD, 1)),

    // Helmets
    REIKA_ADAMANTIUM_HELMET(
        listOf(Item(ItemType.GOLEM_PEBBLE, 15), Item(ItemType.CAT_FUR, 15), Item(ItemType.DRAGON_SCALE, 15)),
        20000,
        Item(ItemType.ADAMANTIUM_HELMET, 1)
    ),
    /**
     * Single-material helmets take 150 units instead of the swords' 200 but keep the same gold
     * steps.
     */
    REIKA_GOLEM_HELMET(listOf(Item(ItemType.GOLEM_PEBBLE, 150)), 25000, Item(ItemType.GOLEM_HELMET, 1)),
    REIKA_FELINE_HELMET(listOf(Item(ItemType.CAT_FUR, 150)), 30000, Item(ItemType.FELINE_HELMET, 1)),
    REIKA_DRAGON_HELMET(listOf(Item(ItemType.DRAGON_SCALE, 150)), 35000, Item(ItemType.DRAGON_HELMET, 1)),

    // Armor
    REIKA_ADAMANTIUM_ARMOR(
        listOf(Item(ItemType.GOLEM_PEBBLE, 15), Item(ItemType.CAT_FUR, 15), Item(ItemType.DRAGON_SCALE, 15)),
        20000,
        Item(ItemType.ADAMANTIUM_ARMOR, 1)
    ),
    REIKA_GOLEM_ARMOR(listOf(Item(ItemType.GOLEM_PEBBLE, 150)), 25000, Item(ItemType.GOLEM_ARMOR, 1)),
    REIKA_FELINE_ARMOR(listOf(Item(ItemType.CAT_FUR, 150)), 30000, Item(ItemType.FELINE_ARMOR, 1)),
    REIKA_DRAGON_ARMOR(listOf(Item(ItemType.DRAGON_SCALE, 150)), 35000, Item(ItemType.DRAGON_ARMOR, 1)),

    // 75000
    REIKA_CELESTIAL_SPIRE(
        listOf(Item(ItemType.GOLEM_PEBBLE, 30), Item(ItemType.CAT_FUR, 30), Item(ItemType.DRAGON_SCALE, 30)),
        75000,
        Item(ItemType.CELESTIAL_SPIRE, 1)
    ),

    // 100000
    REIKA_DRAGON_BREATH(
        listOf(Item(ItemType.GOLEM_PEBBLE, 200), Item(ItemType.CAT_FUR, 200), Item(ItemType.DRAGON_SCALE, 200)),
        100000,
        Item(ItemType.DRAGON_BREATH, 1)
    ),

    // 75000
    REIKA_MOONSHADOW_HOOD(
        listOf(Item(ItemType.GOLEM_PEBBLE, 100), Item(ItemType.CAT_FUR, 100), Item(ItemType.DRAGON_SCALE, 100)),
        75000,
        Item(ItemType.MOONSHADOW_HOOD, 1)
    ),
    /**
     * The drape costs exactly what the hood does: 100 of each material, 300 in all, plus 75000
     * gold.
     */
    REIKA_MOONSHADOW_DRAPE(
        listOf(Item(ItemType.GOLEM_PEBBLE, 100), Item(ItemType.CAT_FUR, 100), Item(ItemType.DRAGON_SCALE, 100)),
        75000,
        Item(ItemType.MOONSHADOW_DRAPE, 1)
    ),
}
