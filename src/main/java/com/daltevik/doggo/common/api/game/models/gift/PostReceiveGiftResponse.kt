/*
 * Data class with three nullable fields: an equipment id string, an Equipment and a Pet. Any mix
 * of them may be null, so readers must check each one.
 */
package com.daltevik.doggo.common.api.game.models.gift

import com.daltevik.doggo.common.api.game.definitions.item.Equipment
import com.daltevik.doggo.common.api.game.definitions.pet.Pet

data class PostReceiveGiftResponse(
    val equipmentId: String?,
    val existingEquipment: Equipment?,
    val existingPet: Pet?,
)
