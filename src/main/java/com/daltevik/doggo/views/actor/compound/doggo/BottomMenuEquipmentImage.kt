/*
 * Builds the preview actor for an item in the bottom menu. Pets and ring skins get a flat
 * description texture, as does every item while the player's doggo is not yet initialized. Other
 * equipables are drawn on the current doggo through DoggoVisualImage, in the helmet, armor or
 * weapon slot that matches their category. bottomMenuItemTypeImage accepts a bare ItemType and
 * wraps equipable ones in a stub so they follow the same path.
 */
package com.daltevik.doggo.views.actor.compound.doggo

import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.common.api.game.definitions.item.Equipable
import com.daltevik.doggo.common.api.game.definitions.item.Equipment
import com.daltevik.doggo.common.api.game.definitions.item.ItemCategory
import com.daltevik.doggo.common.api.game.definitions.item.ItemType
import com.daltevik.doggo.common.api.game.definitions.item.isEquipable
import com.daltevik.doggo.common.api.game.definitions.pet.Pet
import com.daltevik.doggo.common.api.game.websockets.models.common.DoggoVisuals
import com.daltevik.doggo.global.GlobalState

fun bottomMenuEquipableImage(equipable: Equipable, imageScale: Float = 1f): Actor {
    // The initialization check must come before the else branch, which reads GlobalState.doggo.
    // Ring skins have no slot in DoggoVisuals, so they fall back to the texture.
    return if (equipable is Pet || !GlobalState.isDoggoInitialized() || listOf(ItemCategory.RING_SKIN).contains(equipable.type().category)) {
        Image(assets.getEquipableDescriptionTexture(equipable))
    } else {
        DoggoVisualImage(
            visuals = DoggoVisuals(
                type = GlobalState.doggo.type,
                color = GlobalState.doggo.color,
                helmet = equipable.type().takeIf {
                    it.category in listOf(
                        ItemCategory.HELMET,
                        ItemCategory.HELMET_SKIN
                    )
                },
                armor = equipable.type().takeIf {
                    it.category in listOf(
                        ItemCategory.ARMOR,
                        ItemCategory.ARMOR_SKIN
                    )
                },
                weapon = equipable.type().takeIf {
                    it.category in listOf(
                        ItemCategory.WEAPON,
                        ItemCategory.WEAPON_SKIN
                    )
                }
            ),
            imageScale,
            false
        )
    }
}

fun bottomMenuItemTypeImage(itemType: ItemType, imageScale: Float = 1f) = if (itemType.isEquipable) {
    bottomMenuEquipableImage(createStubEquipable(itemType), imageScale = imageScale)
} else {
    Image(assets.getDescriptionTexture(itemType))
}

/**
 * The PET category yields a Pet, so the is-Pet check in bottomMenuEquipableImage picks the texture
 * branch; every other category becomes an Equipment with an empty id and zero counters.
 */
fun createStubEquipable(itemType: ItemType): Equipable {
    return if (itemType.category == ItemCategory.PET)
        Pet(
            id = "",
            type = itemType,
            steps = 0,
        )
    else
        Equipment(
            id = "",
            type = itemType,
            upgrades = mapOf(),
            upgradesLeft = 0,
            upgradesSuccessful = 0
        )
}
