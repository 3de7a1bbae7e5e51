/*
 * Extension functions on GlobalState that change the doggo's inventory by building a replacement
 * doggo with copy, never editing its lists in place. Use and misc items are stacks keyed by
 * ItemType whose amounts are merged or reduced, while armor, weapon, pet equipment and pets are
 * each stored as a separate entry with its own id. addItem also queues a pickup message before
 * storing anything, and getUseMiscItem looks up a stack across both stack lists.
 */
package com.daltevik.doggo.global.util

import com.daltevik.doggo.common.api.game.definitions.item.Equipment
import com.daltevik.doggo.common.api.game.definitions.item.Item
import com.daltevik.doggo.common.api.game.definitions.item.ItemCategory
import com.daltevik.doggo.common.api.game.definitions.item.ItemType
import com.daltevik.doggo.common.api.game.definitions.pet.Pet
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.screens.play.itemGoldCoinExpMessages

/**
 * Returns true only when a matching stack held no more than amount and was dropped whole; a larger
 * stack is only reduced, and a missing type leaves the list unchanged and returns false.
 */
fun GlobalState.removeItem(type: ItemType,amount:Int = 1): Boolean {
    var removed = false
    val updatedItems = ArrayList<Item>()
    // Only USE and MISC items are stacked; any other category throws before anything changes.
    val itemList = when (type.category){
        ItemCategory.USE->doggo.useItems
        ItemCategory.MISC->doggo.miscItems
        else-> throw Exception("can't drop item of category: ${type.category}")
    }


    itemList.forEach {
        if (it.type == type) {
            // With amount 1, a stack of 3 becomes 2, but a stack of 1 is dropped because 1 > 1
            // fails.
            if (it.amount > amount){
                updatedItems.add(
                    it.copy(amount = it.amount-amount)
                )
            }
            else removed = true
        }
        else updatedItems.add(it)
    }

    // The category is checked again so the rebuilt list goes back to the same field it was read
    // from.
    when (type.category){
        ItemCategory.USE->doggo = doggo.copy(useItems = updatedItems)
        ItemCategory.MISC->doggo = doggo.copy(miscItems = updatedItems)
        else-> throw Exception("can't drop item of category: ${type.category}")
    }
    return removed
}

/**
 * The id is needed only when a new Equipment or Pet is built, and existingEquipment or existingPet
 * skips creating one.
 */
fun GlobalState.addItem(item: ItemType, id: String? = null, amount: Int = 1, existingEquipment: Equipment? = null, existingPet: Pet? = null){
    
    // The message is queued before the category is handled, so it is added even if a later id
    // check throws.
    itemGoldCoinExpMessages.add("Got ${item.display} x $amount.")

    when(item.category){
        ItemCategory.USE -> {
            // A stack that is already owned is replaced by a merged one appended at the end, so
            // that type moves to the back of the list.
            val ownedItem = doggo.useItems.firstOrNull { it.type == item }
            if (ownedItem == null){
                doggo = doggo.copy(useItems = doggo.useItems + Item(item,amount))
            }
            else {
                doggo = doggo.copy(
                    useItems = (doggo.useItems - ownedItem) + Item(item,ownedItem.amount+amount)
                )
            }
        }
        ItemCategory.MISC -> {
            val ownedItem = doggo.miscItems.firstOrNull { it.type == item }
            if (ownedItem == null){
                doggo = doggo.copy(miscItems = doggo.miscItems + Item(item,amount))
            }
            else {
                doggo = doggo.copy(
                    miscItems = (doggo.miscItems - ownedItem) + Item(item,ownedItem.amount+amount)
                )
            }
        }
        // Base armor, helmet and ring start with 10 upgrades left and their skins with 0;
        // requireNotNull throws if no id is given and nothing existing is passed.
        ItemCategory.ARMOR,
        ItemCategory.ARMOR_SKIN,
        ItemCategory.HELMET,
        ItemCategory.HELMET_SKIN,
        ItemCategory.RING,
        ItemCategory.RING_SKIN -> doggo = doggo.copy(
            armors = doggo.armors + (
                    existingEquipment ?: Equipment(
                        id = requireNotNull(id),
                        type = item,
                        upgrades = emptyMap(),
                        upgradesLeft = if(listOf(
                                ItemCategory.ARMOR,
                                ItemCategory.HELMET,
                                ItemCategory.RING).contains(item.category))
                            10 else 0,
                        upgradesSuccessful = 0
                    )
            )
        )
        // WEAPON gets 10 upgrades left and WEAPON_SKIN gets 0, the same rule as for armor.
        ItemCategory.WEAPON,
        ItemCategory.WEAPON_SKIN -> doggo = doggo.copy(
            weapons = doggo.weapons + (
                    existingEquipment ?: Equipment(
                        id = requireNotNull(id),
                        type = item,
                        upgrades = emptyMap(),
                        upgradesLeft =  if(item.category == ItemCategory.WEAPON)
                            10 else 0,
                        upgradesSuccessful = 0
                    )
            )
        )
        // A new pet starts at 0 steps; id!! throws if no id is given and existingPet is null.
        ItemCategory.PET -> doggo = doggo.copy(
            pets = doggo.pets + (
                    existingPet ?: Pet(
                        id = id!!,
                        type = item,
                        steps = 0
                    )
            )
        )
        // Pet equipment always starts with 10 upgrades left, since it has no skin category.
        ItemCategory.PET_EQUIP -> doggo = doggo.copy(
            petEquips = doggo.petEquips + (
                    existingEquipment ?: Equipment(
                        id = requireNotNull(id),
                        type = item,
                        upgrades = emptyMap(),
                        upgradesLeft = 10,
                        upgradesSuccessful = 0
                    )
            )
        )
    }
}

/**
 * Use items are searched first, so a type present in both lists returns its use stack.
 */
fun GlobalState.getUseMiscItem(itemType: ItemType): Item? {
    val items = doggo.useItems + doggo.miscItems
    return items.firstOrNull {
        it.type == itemType
    }
}
