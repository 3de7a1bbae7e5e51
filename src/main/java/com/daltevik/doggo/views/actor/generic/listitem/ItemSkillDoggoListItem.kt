/*
 * Combines an optional item row and an optional skill row into one list row. The item row wins for
 * text and icon, and the skill row is the fallback.
 */
package com.daltevik.doggo.views.actor.generic.listitem

import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.common.api.game.definitions.item.Item
import com.daltevik.doggo.common.api.game.definitions.skill.Skill
import com.daltevik.doggo.views.actor.generic.DoggoListItem

class ItemSkillDoggoListItem(
    private val itemListItem: ItemDoggoListItem? = null,
    private val skill: SkillDoggoListItem? = null
) :
    DoggoListItem<Pair<Item?, Skill?>> {


    override fun toString(): String {
        // With neither row given, the label and the spoken text are both empty.
        return itemListItem?.toString() ?: skill?.toString() ?: ""
    }

    override fun accessibilityString(): String {
        return itemListItem?.accessibilityString() ?: skill?.accessibilityString() ?: ""
    }

    /**
     * The question mark icon is used only when both rows are null.
     */
    override val icon: Image
        get() = itemListItem?.icon ?: skill?.icon ?: Image(assets.questionMarkIcon)

    /**
     * Each half of the pair is null when its row was not passed in.
     */
    override val item: Pair<Item?, Skill?>
        get() = Pair(itemListItem?.item, skill?.item)

}
