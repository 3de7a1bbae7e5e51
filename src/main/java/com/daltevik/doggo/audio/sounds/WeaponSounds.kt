/*
 * Chooses the attack sound from a dog's equipped item.
 */
package com.daltevik.doggo.audio.sounds

import com.daltevik.doggo.common.api.game.definitions.item.ItemType

fun weaponSounds(itemType: ItemType?): DoggoSoundEffectsType {
    return when (itemType) {
        // No item and the cestus use STEP, and the listed wooden items use WOODEN_SWORD. Any other
        // item, including a new one, falls through to METAL_SWORD.
        null, ItemType.CESTUS_OF_KNOCKBACK -> DoggoSoundEffectsType.STEP
        ItemType.BROKEN_SWORD, ItemType.WOODEN_SWORD, ItemType.BONE_SWORD, ItemType.WOODEN_WAND, ItemType.WOODEN_STAFF -> DoggoSoundEffectsType.WOODEN_SWORD
        else -> DoggoSoundEffectsType.METAL_SWORD
    }
}
