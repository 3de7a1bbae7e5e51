/*
 * Adapts a PvpDoggo to a list row showing its display name and matchmaking rank. The row is drawn
 * with a doggo visual image built from its visuals.
 */
package com.daltevik.doggo.views.actor.generic.listitem

import com.daltevik.doggo.common.api.game.models.pvp.PvpDoggo
import com.daltevik.doggo.views.actor.compound.doggo.DoggoVisualImage
import com.daltevik.doggo.views.actor.generic.DoggoListItem

class PvpDoggoListItem(override val item: PvpDoggo): DoggoListItem<PvpDoggo> {
    override fun toString(): String {
        // For example, a rank of 12 gives the display name followed by " Rank: 12".
        return "${item.visuals.displayName} Rank: ${item.matchmakingRank}"
    }

    override fun accessibilityString(): String {
        return toString()
    }

    override val icon: DoggoVisualImage
        get() = DoggoVisualImage(item.visuals)


}

fun PvpDoggo.toDoggoListItem() = PvpDoggoListItem(this)
