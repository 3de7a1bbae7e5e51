/*
 * Defines the warrior husky encounter: its dialog, a husky sprite in leather gear, and a single
 * button that accepts the encounter when clicked and grants a partial heal, a timed buff and title
 * progress.
 */
package com.daltevik.doggo.screens.play.ui.npc.encounter.type

import com.daltevik.bsc.controller.title.TitleProgressController
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.audio.sounds.DoggoSoundEffectsType
import com.daltevik.doggo.audio.sounds.DoggoSounds
import com.daltevik.doggo.common.api.game.definitions.doggo.DoggoType
import com.daltevik.doggo.common.api.game.definitions.item.ItemType
import com.daltevik.doggo.common.api.game.definitions.quest.Encounter
import com.daltevik.doggo.common.api.game.definitions.skill.Skill
import com.daltevik.doggo.common.api.game.websockets.models.common.DoggoVisuals
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.global.util.applySkillDuration
import com.daltevik.doggo.global.util.healHp
import com.daltevik.doggo.global.util.healMp
import com.daltevik.doggo.screens.play.ui.npc.encounter.EncounterDialogController
import com.daltevik.doggo.screens.play.ui.title.TitleAction
import com.daltevik.doggo.views.actor.compound.doggo.toSprites
import com.daltevik.doggo.views.actor.generic.DoggoTextButton
import com.daltevik.doggo.views.actor.util.addClickListener
import com.daltevik.doggo.calcMaxHp
import com.daltevik.doggo.calcMaxMp

/**
 * The dialog is looked up once, when this object is first initialized, so if the encounter entry
 * is missing at that moment, the default dialog stays in place for the object's lifetime.
 */
data object WarriorHuskyDialogAttributes : EncounterDialogAttributes(
    dialog = assets.encounters[Encounter.WARRIOR_DOGGO] ?: EncounterDialogAttributes.defaultEncounterDialog,
    primarySprites = DoggoVisuals(
        type = DoggoType.HUSKY,
        helmet = ItemType.LEATHER_HELMET,
        armor = ItemType.LEATHER_ARMOR,
        weapon = ItemType.WOODEN_SWORD,
    ).toSprites()
) {
    override fun createButtons(controller: EncounterDialogController): List<DoggoTextButton> {
        return listOf(
            DoggoTextButton("Eat!", assets.skin).apply {
                width *= 2
                addClickListener(controller.state.screen) {
                    // Accepting comes first, so the encounter is already marked accepted before
                    // the heal, sound, buff and title calls run.
                    controller.accepted()
                    // Restores a tenth of each maximum, for example 40 HP when the maximum is 400.
                    GlobalState.healHp(calcMaxHp() / 10)
                    GlobalState.healMp(calcMaxMp() / 10)
                    DoggoSounds.playSound(DoggoSoundEffectsType.HEAL)
                    GlobalState.applySkillDuration(Skill.WARRIOR_HUSKY_BUFF)
                    // A new TitleProgressController is built on each click for the current screen.
                    TitleProgressController(controller.state.screen).progressTitle(TitleAction.MEAT_BUFF)
                }
            }
        )
    }
}
