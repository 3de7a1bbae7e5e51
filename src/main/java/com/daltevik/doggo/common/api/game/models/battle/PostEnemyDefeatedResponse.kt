/*
 * Carries what a defeated-enemy result awards: coin, experience, gold, items and equipment.
 */
package com.daltevik.doggo.common.api.game.models.battle

import com.daltevik.doggo.common.api.game.definitions.item.ItemType

/**
 * Each equipment entry pairs an ItemType with its string id; droppedItems is kept apart from
 * gotItems.
 */
data class PostEnemyDefeatedResponse(
    val gotCoin: Long,
    val gotExperience: Long,
    val gotGold: Long,
    val gotItems: List<ItemType>,
    val gotEquipmentIds: List<Pair<ItemType, String>>,
    val droppedItems: List<ItemType>
)
