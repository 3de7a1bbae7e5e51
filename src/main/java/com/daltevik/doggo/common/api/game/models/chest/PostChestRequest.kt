/*
 * Carries the dog's name and the chest type for a chest request.
 */
package com.daltevik.doggo.common.api.game.models.chest

import com.daltevik.doggo.common.api.game.definitions.chest.ChestType

data class PostChestRequest(
    val doggoName: String,
    val chestType: ChestType,
)
