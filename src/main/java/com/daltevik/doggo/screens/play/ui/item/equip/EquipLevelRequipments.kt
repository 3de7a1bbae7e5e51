/*
 * Tells whether the current doggo's level is below what an item type needs to be equipped; an
 * equal level passes.
 */
package com.daltevik.doggo.screens.play.ui.item.equip

import com.daltevik.doggo.common.api.game.definitions.item.ItemType
import com.daltevik.doggo.common.api.game.definitions.item.equipLevelRequirement
import com.daltevik.doggo.global.GlobalState

fun itemEquipDisabled(type: ItemType) = GlobalState.doggo.level < equipLevelRequirement(type)
