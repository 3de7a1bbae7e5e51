/*
 * Keeps the doggo's look from the last login and builds a DoggoVisuals from it, using the type's
 * default color when none was stored.
 */
package com.daltevik.doggo.local

import com.daltevik.doggo.common.api.game.definitions.doggo.DoggoType
import com.daltevik.doggo.common.api.game.definitions.item.ItemType
import com.daltevik.doggo.common.api.game.models.doggo.definitions.DefaultDoggoColor
import com.daltevik.doggo.common.api.game.models.doggo.definitions.DoggoColor
import com.daltevik.doggo.common.api.game.websockets.models.common.DoggoVisuals

data class LastLoginDoggo(
    val doggoType: DoggoType,
    val doggoColor: DoggoColor?,
    val helmet: ItemType?,
    val armor: ItemType?,
    val weapon: ItemType?,
) {
    fun toDoggoVisuals(): DoggoVisuals {
        // A null stored color is replaced by the DefaultDoggoColor entry for doggoType.
        val color = doggoColor ?: DefaultDoggoColor[doggoType]
        // Only the type, color and three equipment slots come from this record; the other
        // arguments are fixed values.
        return DoggoVisuals(
            doggoType,
            color,
            "",
            helmet,
            armor,
            weapon,
            1,
            1,
            1,
            null,
            null,
            null
        )
    }
}
