/*
 * Defines the berserker wolf encounter: a wolf enemy sprite, the base class default for secondary
 * sprites, and one Accept button. createButtons is called with the dialog's controller, so the
 * click handler can reach its screen and mark the encounter accepted.
 */
package com.daltevik.doggo.screens.play.ui.npc.encounter.type

import com.badlogic.gdx.graphics.g2d.Sprite
import com.daltevik.bsc.controller.title.TitleProgressController
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.audio.sounds.DoggoSoundEffectsType
import com.daltevik.doggo.audio.sounds.DoggoSounds
import com.daltevik.doggo.common.api.game.definitions.battle.EnemyType
import com.daltevik.doggo.common.api.game.definitions.quest.Encounter
import com.daltevik.doggo.common.api.game.definitions.skill.Skill
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.global.util.applySkillDuration
import com.daltevik.doggo.screens.play.ui.npc.encounter.EncounterDialogController
import com.daltevik.doggo.screens.play.ui.title.TitleAction
import com.daltevik.doggo.views.StageScreen
import com.daltevik.doggo.views.actor.generic.DoggoTextButton
import com.daltevik.doggo.views.actor.util.addClickListener

data object BerserkerWolfDialogAttributes : EncounterDialogAttributes(
    assets.encounters[Encounter.BERSERKER_WOLF] ?: EncounterDialogAttributes.defaultEncounterDialog,
    primarySprites = listOf(Sprite(assets.enemies[EnemyType.WOLF] ?: assets.questionMarkIcon)),
) {

    override fun createButtons(controller: EncounterDialogController): List<DoggoTextButton> {
        // The width is doubled from the button's initial size, as for the other Accept buttons.
        val acceptButton = DoggoTextButton("Accept!", assets.skin)
            .apply { width *= 2f }
            .apply {
                // One click does everything: it accepts, plays the howl, progresses the HOWL title
                // and applies the wolf buff.
                addClickListener(controller.state.screen) {
                    controller.accepted()
                    DoggoSounds.playSound(DoggoSoundEffectsType.HOWL)
                    TitleProgressController(controller.state.screen)
                        .progressTitle(TitleAction.HOWL)
                    // The buff is applied last, after the controller has recorded the acceptance
                    // and the title has progressed.
                    GlobalState.applySkillDuration(Skill.BERSERKER_WOLF_BUFF)
                }
            }

        return listOf(
            acceptButton,
        )
    }
}
