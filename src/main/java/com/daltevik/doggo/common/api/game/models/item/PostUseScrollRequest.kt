/*
 * Names a doggo, the scroll's item type and the equipment id it targets.
 */
package com.daltevik.doggo.common.api.game.models.item

import com.daltevik.doggo.common.api.game.definitions.item.ItemType

data class PostUseScrollRequest(
    val doggoName: String,
    val scrollType: ItemType,
    val equipmentId: String
)
