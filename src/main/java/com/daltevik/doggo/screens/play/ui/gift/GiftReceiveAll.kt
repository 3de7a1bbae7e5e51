/*
 * Picks which pending gifts Receive All can take at once by simulating bag space. ids() walks
 * GlobalState.gifts in order: gifts that are not item gifts are always included, and each item
 * gift is routed by category to one bag and kept only if applyItemHelper can fit it. Per-bag lists
 * track the slots reserved by gifts already accepted in the same call.
 */
package com.daltevik.doggo.screens.play.ui.gift

import com.daltevik.doggo.common.api.game.definitions.item.Item
import com.daltevik.doggo.common.api.game.definitions.item.ItemCategory
import com.daltevik.doggo.common.api.game.definitions.item.ItemType
import com.daltevik.doggo.global.GlobalState

object GiftReceiveAll {

    fun ids(): List<String> {
        val useTypes = mutableListOf<ItemType>()
        val weaponTypes = mutableListOf<ItemType>()
        val armorTypes = mutableListOf<ItemType>()
        val miscTypes = mutableListOf<ItemType>()
        val petTypes = mutableListOf<ItemType>()
        val result = mutableListOf<String>()
        GlobalState.gifts.forEach { gift ->
            if (!gift.isItemGift) {
                result.add(gift.id)
                return@forEach
            }
            // Item gifts are assumed to carry a type; the !! throws if one does not.
            val itemType = gift.itemType!!
            if (applyItem(useTypes, weaponTypes, armorTypes, miscTypes, petTypes, itemType)) {
                result.add(gift.id)
            }
        }
        return result
    }

    // Stackable bags (items != null) take no new slot for a type already held or pending;
    // otherwise a slot is reserved in typeList if the bag still has room.
    private fun applyItemHelper(
        type: ItemType,
        items: List<Item>?,
        currentCount: Int,
        typeList: MutableList<ItemType>,
        max: Int,
    ): Boolean {
        if (items != null) {
            items.forEach { item ->
                if (item.type == type) {
                    return true
                }
            }
        }
        if (items != null && typeList.contains(type)) {
            return true
        }
        // The bag is full once reserved plus held slots reach max: with 8 weapons and a max of 10,
        // two weapon gifts are accepted and a third is rejected, since 2 + 8 = 10.
        if (max <= typeList.size + currentCount) {
            return false
        }
        // For bags without stacks, each accepted gift adds an entry even for a repeated type, so
        // it counts as its own slot.
        if (items == null || !typeList.contains(type)) {
            typeList.add(type)
        }
        return true
    }

    private fun applyItem(
        useTypes: MutableList<ItemType>,
        weaponTypes: MutableList<ItemType>,
        armorTypes: MutableList<ItemType>,
        miscTypes: MutableList<ItemType>,
        petTypes: MutableList<ItemType>,
        type: ItemType,
    ) = when(type.category){
        ItemCategory.USE -> applyItemHelper(type, GlobalState.doggo.useItems, GlobalState.doggo.useItems.size, useTypes, GlobalState.doggo.maxUseItems)
        // Weapons and their skins share the weapon bag; armor, helmets, rings, their skins and pet
        // equipment all share the armor bag.
        ItemCategory.WEAPON, ItemCategory.WEAPON_SKIN -> applyItemHelper(type, null, GlobalState.doggo.weapons.size, weaponTypes, GlobalState.doggo.maxWeaponItems)
        ItemCategory.ARMOR, ItemCategory.ARMOR_SKIN, ItemCategory.HELMET, ItemCategory.HELMET_SKIN, ItemCategory.RING, ItemCategory.RING_SKIN, ItemCategory.PET_EQUIP -> applyItemHelper(type, null, GlobalState.doggo.armors.size, armorTypes, GlobalState.doggo.maxArmorItems)
        ItemCategory.MISC -> applyItemHelper(type, GlobalState.doggo.miscItems, GlobalState.doggo.miscItems.size, miscTypes, GlobalState.doggo.maxMiscItems)
        ItemCategory.PET -> applyItemHelper(type, null, GlobalState.doggo.pets.size, petTypes, GlobalState.doggo.maxPets)
    }
}
