/*
 * Holds the display name, type and color sent to create a dog; the color may be null.
 */
package com.daltevik.doggo.common.api.game.models.doggo

import com.daltevik.doggo.common.api.game.definitions.doggo.DoggoType
import com.daltevik.doggo.common.api.game.models.doggo.definitions.DoggoColor

data class PostCreateDoggoRequest(
    val displayName: String,
    val type: DoggoType,
    val color: DoggoColor?,
)
