/*
 * Manages which of the dog's armors, weapons and pets it owns and has equipped. It never edits the
 * doggo held in GlobalState directly; it swaps in modified copies. Equip, unequip and delete
 * follow the same sequence: mark max HP/MP as changed, rewrite the lists, clamp current HP and MP
 * to the new maxima, raise the equipment-changed trigger and save the doggo locally. Lookups
 * resolve equippedIds against the combined owned list, and the visible-gear queries check skin
 * categories before base ones.
 */
package com.daltevik.doggo.global.util

import com.daltevik.doggo.calcMaxHp
import com.daltevik.doggo.calcMaxMp
import com.daltevik.doggo.common.api.game.definitions.doggo.Doggo
import com.daltevik.doggo.common.api.game.definitions.item.Equipable
import com.daltevik.doggo.common.api.game.definitions.item.Equipment
import com.daltevik.doggo.common.api.game.definitions.item.ItemCategory
import com.daltevik.doggo.common.api.game.definitions.item.ItemCategory.*
import com.daltevik.doggo.common.api.game.definitions.item.ItemType
import com.daltevik.doggo.common.api.game.definitions.pet.Pet
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.local.localFile
import com.daltevik.doggo.screens.play.equipmentChangedTrigger
import com.daltevik.doggo.screens.play.character.player.ringSkinParticlesReset

/**
 * Removes the id from every owned list and from equippedIds, so deleting worn gear also unequips
 * it; an unknown id changes nothing but still triggers and saves.
 */
fun GlobalState.deleteEquipable(equipmentId: String) {
    maxHpMpChanged = true
    doggo = doggo.copy(
        weapons = doggo.weapons.filter { it.id != equipmentId },
        armors = doggo.armors.filter { it.id != equipmentId },
        pets = doggo.pets.filter { it.id != equipmentId },
        equippedIds = doggo.equippedIds.filter { it != equipmentId }
    )
    currentHpMpCheck()
    equipmentChangedTrigger = true
    localFile.saveLastLoginDoggo(doggo)
}

fun GlobalState.equip(equipment: Equipable): String? {
    maxHpMpChanged = true
    val equipables = doggo.getEquipables()
    val equippedEquipables = doggo.equippedIds.mapNotNull { id ->
        equipables.firstOrNull { it.id() == id }
    }
    // One equipped item per category: the first equipped item sharing the new item's category is
    // chosen for removal, and its id is returned to the caller, or null when that slot was empty.
    val equipToRemoveId = equippedEquipables.firstOrNull { it.type().category == equipment.type().category }?.id()
    // The new id is appended before the old one is removed, so it ends up last in equippedIds.
    val newEquipped = (doggo.equippedIds + equipment.id()).toMutableList()
    if (equipToRemoveId != null) newEquipped.remove(equipToRemoveId)
    doggo = doggo.copy(equippedIds = newEquipped)
    currentHpMpCheck()
    if (equipment.type().category == RING_SKIN) ringSkinParticlesReset = true
    equipmentChangedTrigger = true
    localFile.saveLastLoginDoggo(doggo)
    return equipToRemoveId
}

fun GlobalState.unequip(equipment: Equipable) {
    maxHpMpChanged = true
    doggo =  doggo.copy(
        equippedIds = doggo.equippedIds - equipment.id()
    )
    currentHpMpCheck()
    if (equipment.type().category == RING_SKIN) ringSkinParticlesReset = true
    equipmentChangedTrigger = true
    localFile.saveLastLoginDoggo(doggo)
}

/**
 * Max HP/MP depend on equipped items, so after a change the current values are lowered to the new
 * caps but never raised; e.g. max HP dropping from 120 to 100 with 110 current leaves 100.
 */
private fun GlobalState.currentHpMpCheck() {
    val maxHp = calcMaxHp()
    if (currentHp > maxHp) currentHp = maxHp
    val maxMp = calcMaxMp()
    if (currentMp > maxMp) currentMp = maxMp
}

/**
 * Order is armors, then weapons, then pets; id lookups take the first match in that order.
 */
fun Doggo.getEquipables(): List<Equipable> = armors + weapons + pets

/**
 * Throws NoSuchElementException when no owned item has this id.
 */
fun GlobalState.getEquipment(equipmentId: String): Equipable =
    doggo.getEquipables().first { it.id() == equipmentId }

/**
 * Replaces the item at its existing position in the list picked by category: weapon and
 * weapon-skin go to weapons, pet to pets, everything else to armors. Unlike equip, it neither
 * saves nor sets any trigger.
 */
fun GlobalState.updateEquipment(equipment: Equipable) {
    val isWeapon = equipment.type().category == WEAPON || equipment.type().category == WEAPON_SKIN
    val isPet = equipment.type().category == PET
    val newList = (if (isWeapon) doggo.weapons
    else if (isPet) doggo.pets
    else doggo.armors).toMutableList()
    val index = newList.indexOfFirst { it.id() == equipment.id() }
    newList.removeAt(index)
    newList.add(index, equipment)
    if (isWeapon) doggo = doggo.copy(weapons = newList as? List<Equipment> ?: emptyList())
    else if (isPet) doggo = doggo.copy(pets = newList as? List<Pet> ?: emptyList())
    else doggo = doggo.copy(armors = newList as? List<Equipment> ?: emptyList())
}

fun Doggo.getDamageWeapon() =
    getFirstEquipmentType(listOf(WEAPON))

/**
 * Follows the order of equippedIds and skips ids with no owned item.
 */
fun Doggo.getAllEquippedEquipment(): List<Equipable> {
    val equipables = getEquipables()
    return equippedIds.mapNotNull { id ->
        equipables.firstOrNull { it.id() == id }
    }
}

/**
 * Categories are tried in the given order, and the first equipped item of the first matching
 * category wins; e.g. with both HELMET_SKIN and HELMET equipped, listOf(HELMET_SKIN, HELMET)
 * returns the skin's type. Returns null if none match.
 */
fun Doggo.getFirstEquipmentType(categories: List<ItemCategory>): ItemType? {
    val allEquippedEquipment = getAllEquippedEquipment()
    for (category in categories) {
        val (equipable, type) = allEquippedEquipment.firstNotNullOfOrNull { equipment ->
            when (equipment.type().category) {
                category -> equipment to equipment.type()
                else -> null
            }
        } ?: continue
        return type
    }
    return null
}

fun Doggo.getVisibleHelmet() = getFirstEquipmentType(listOf(HELMET_SKIN, HELMET))

fun Doggo.getVisibleArmor() = getFirstEquipmentType(listOf(ARMOR_SKIN, ARMOR))

fun Doggo.getVisibleWeapon() = getFirstEquipmentType(listOf(WEAPON_SKIN, WEAPON))

/**
 * Returns null when no pet is equipped.
 */
fun Doggo.getEquippedPet() = getAllEquippedEquipment().firstOrNull { it.type().category == PET } as? Pet

fun GlobalState.getPet(id: String): Pet? = doggo.pets.firstOrNull { it.id == id }
