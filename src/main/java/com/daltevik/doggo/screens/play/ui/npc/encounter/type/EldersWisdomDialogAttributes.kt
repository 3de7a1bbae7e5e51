/*
 * Defines the elder's wisdom encounter, which shows the buff's own skill icon and one Accept
 * button. A click accepts the encounter, plays the heal sound and progresses the LISTEN title. It
 * then applies the ELDERS_WISDOM_BUFF duration and finally marks max HP and MP as changed in
 * GlobalState.
 */
package com.daltevik.doggo.screens.play.ui.npc.encounter.type

import com.badlogic.gdx.graphics.g2d.Sprite
import com.daltevik.bsc.controller.title.TitleProgressController
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.audio.sounds.DoggoSoundEffectsType
import com.daltevik.doggo.audio.sounds.DoggoSounds
import com.daltevik.doggo.common.api.game.definitions.quest.Encounter
import com.daltevik.doggo.common.api.game.definitions.skill.Skill
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.global.util.applySkillDuration
import com.daltevik.doggo.screens.play.ui.npc.encounter.EncounterDialogController
import com.daltevik.doggo.screens.play.ui.title.TitleAction
import com.daltevik.doggo.views.actor.generic.DoggoTextButton
import com.daltevik.doggo.views.actor.util.addClickListener

data object EldersWisdomDialogAttributes : EncounterDialogAttributes(
    assets.encounters[Encounter.ELDERS_WISDOM] ?: EncounterDialogAttributes.defaultEncounterDialog,
    primarySprites = listOf(Sprite(assets.skillIconTextures[Skill.ELDERS_WISDOM_BUFF] ?: assets.questionMarkIcon)),
) {

    override fun createButtons(controller: EncounterDialogController): List<DoggoTextButton> {
        val acceptButton = DoggoTextButton("Accept!", assets.skin)
            .apply { width *= 2f }
            .apply {
                addClickListener(controller.state.screen) {
                    controller.accepted()
                    DoggoSounds.playSound(DoggoSoundEffectsType.HEAL)
                    TitleProgressController(controller.state.screen)
                        .progressTitle(TitleAction.LISTEN)
                    GlobalState.applySkillDuration(Skill.ELDERS_WISDOM_BUFF)
                    // This flag is set after the buff is applied, so anything that reacts to it
                    // sees the buff already in place.
                    GlobalState.maxHpMpChanged = true
                }
            }

        return listOf(
            acceptButton,
        )
    }
}
