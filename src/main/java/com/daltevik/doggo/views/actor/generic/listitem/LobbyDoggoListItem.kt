/*
 * Adapts a multiplayer lobby to a list row naming its host and the host's level, with no icon.
 */
package com.daltevik.doggo.views.actor.generic.listitem

import com.daltevik.doggo.common.api.game.definitions.multiplayer.Lobby
import com.daltevik.doggo.views.actor.generic.DoggoListItem

class LobbyDoggoListItem(override val item: Lobby) : DoggoListItem<Lobby> {
    override fun toString(): String {
        return item.hostDisplayName + " Lvl:" + item.hostLevel
    }

    override fun accessibilityString(): String {
        return toString()
    }

    /**
     * Because the type is Nothing?, this row can only ever report a null icon.
     */
    override val icon: Nothing?
        get() = null

}

fun Lobby.toDoggoListItem() = LobbyDoggoListItem(this)
