/*
 * Defines the performance-poodle encounter, showing a white poodle sprite and one Accept button.
 * The click marks the encounter accepted, plays the heal sound, advances the dance title and
 * applies the poodle buff, all in that order.
 */
package com.daltevik.doggo.screens.play.ui.npc.encounter.type

import com.badlogic.gdx.graphics.g2d.Sprite
import com.daltevik.bsc.controller.title.TitleProgressController
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.audio.sounds.DoggoSoundEffectsType
import com.daltevik.doggo.audio.sounds.DoggoSounds
import com.daltevik.doggo.common.api.game.definitions.doggo.DoggoType
import com.daltevik.doggo.common.api.game.definitions.quest.Encounter
import com.daltevik.doggo.common.api.game.definitions.skill.Skill
import com.daltevik.doggo.common.api.game.models.doggo.definitions.DoggoColor
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.global.util.applySkillDuration
import com.daltevik.doggo.screens.play.ui.npc.encounter.EncounterDialogController
import com.daltevik.doggo.screens.play.ui.title.TitleAction
import com.daltevik.doggo.views.actor.generic.DoggoTextButton
import com.daltevik.doggo.views.actor.util.addClickListener

/**
 * If there is no poodle entry or no white colour for it, the sprite uses the question-mark icon
 * instead.
 */
data object PerformancePoodleDialogAttributes : EncounterDialogAttributes(
    dialog = assets.encounters[Encounter.PERFORMANCE_POODLE] ?: defaultEncounterDialog,
    primarySprites = listOf(
        Sprite(assets.doggos[DoggoType.POODLE]?.get(DoggoColor.WHITE) ?: assets.questionMarkIcon)
    ),
) {
    override fun createButtons(controller: EncounterDialogController): List<DoggoTextButton> {
        // The width is doubled in apply before the click listener is added, matching the
        // single-button layout of the other encounters.
        val button = DoggoTextButton("Accept!", assets.skin).apply { width *= 2 }
        button.addClickListener(controller.state.screen) {
            controller.accepted()
            DoggoSounds.playSound(DoggoSoundEffectsType.HEAL)
            TitleProgressController(controller.state.screen).progressTitle(TitleAction.DANCE)
            GlobalState.applySkillDuration(Skill.PERFORMANCE_POODLE_BUFF)
        }
        return listOf(button)
    }
}
