/*
 * Adapts a skill to a list row that marks it active when it is in the local skill list for the
 * user's doggo. The icon is the skill's texture or a question mark.
 */
package com.daltevik.doggo.views.actor.generic.listitem

import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.common.api.game.definitions.skill.Skill
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.local.localFile
import com.daltevik.doggo.views.actor.generic.DoggoListItem

class SkillDoggoListItem(override val item: Skill) : DoggoListItem<Skill> {
    override fun toString(): String {
        // A missing entry for the doggo name counts as an empty list, so no skill is then marked
        // active.
        return item.display + if (localFile.skills[GlobalState.userDoggoName()].orEmpty()
                .contains(item)
        ) " (Active)" else ""
    }

    override fun accessibilityString(): String {
        return toString()
    }

    override val icon: Image
        get() = assets.skillIconTextures[item].let {
            if (it == null) {
                Image(assets.questionMarkIcon)
            } else {
                Image(it)
            }
        }


}

fun Skill.toDoggoListItem() = SkillDoggoListItem(this)
