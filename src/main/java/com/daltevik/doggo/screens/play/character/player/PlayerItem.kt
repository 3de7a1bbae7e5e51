/*
 * Describes a player for display: title, display name and death state, plus VectorItem position.
 */
package com.daltevik.doggo.screens.play.character.player

import com.daltevik.doggo.common.api.game.definitions.title.TitleType
import com.daltevik.doggo.screens.play.room.VectorItem

interface PlayerItem : VectorItem {
    fun getTitle(): TitleType?
    fun getDisplayName(): String
    fun isDead(): Boolean
}
