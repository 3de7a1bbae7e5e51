/*
 * Maps a dog breed to a bark through its size class, with sizeType() deriving the size from the
 * DoggoType.
 */
package com.daltevik.doggo.audio.sounds

import com.daltevik.doggo.common.api.game.definitions.doggo.DoggoSizeType
import com.daltevik.doggo.common.api.game.definitions.doggo.DoggoType
import com.daltevik.doggo.common.api.game.definitions.doggo.sizeType

fun doggoTypeToBark(doggoType: DoggoType): DoggoSoundEffectsType {
    // The barks are shifted one step: LARGE uses BARK_MEDIUM and HUGE uses BARK_LARGE. With no
    // else branch, a new DoggoSizeType must be mapped here before the code compiles.
    return when (doggoType.sizeType()) {
        DoggoSizeType.SMALL -> DoggoSoundEffectsType.BARK_SMALL
        DoggoSizeType.LARGE -> DoggoSoundEffectsType.BARK_MEDIUM
        DoggoSizeType.HUGE -> DoggoSoundEffectsType.BARK_LARGE
    }
}
