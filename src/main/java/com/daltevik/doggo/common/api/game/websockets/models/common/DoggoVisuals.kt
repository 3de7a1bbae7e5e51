/*
 * Describes how one dog is shown: breed, colour, gear, level, health, title and pet. An omitted
 * colour is looked up from the breed type given in the same call.
 */
package com.daltevik.doggo.common.api.game.websockets.models.common

import com.daltevik.doggo.common.api.game.definitions.doggo.DoggoType
import com.daltevik.doggo.common.api.game.definitions.item.ItemType
import com.daltevik.doggo.common.api.game.definitions.title.TitleType
import com.daltevik.doggo.common.api.game.models.doggo.definitions.DefaultDoggoColor
import com.daltevik.doggo.common.api.game.models.doggo.definitions.DoggoColor

data class DoggoVisuals(
    val type: DoggoType = DoggoType.HUSKY,
    val color: DoggoColor = DefaultDoggoColor.get(type),
    val displayName: String = "",
    val helmet: ItemType? = null,
    val armor: ItemType? = null,
    val weapon: ItemType? = null,
    val level: Int = 1,
    val hp: Int = 1,
    val maxHp: Int = 1,
    val title: TitleType? = null,
    val pet: ItemType? = null,
    val petSteps: Int? = null,
) {
    /**
     * Prints only the name and level, so "Rex" at level 3 gives "Rex Lvl:3", and the defaults give
     * " Lvl:1".
     */
    override fun toString() = "$displayName Lvl:$level"
}
