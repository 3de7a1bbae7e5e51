/*
 * Defines the wizard doggo encounter: its dialog, a Pomeranian sprite in wizard gear, and one
 * button that accepts the encounter, requests a full HP and MP heal, and grants a timed buff and
 * title progress.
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
 * The fallback to the default dialog applies only if the entry is absent when this object is first
 * initialized, and that result then stays for the object's lifetime.
 */
data object WizardDoggoDialogAttributes : EncounterDialogAttributes(
    dialog = assets.encounters[Encounter.WIZARD_DOGGO] ?: EncounterDialogAttributes.defaultEncounterDialog,
    primarySprites = DoggoVisuals(
        type = DoggoType.POMERANIAN,
        helmet = ItemType.WIZARD_HAT,
        armor = ItemType.WIZARD_ROBES,
        weapon = ItemType.WOODEN_STAFF,
    ).toSprites()
) {
    override fun createButtons(controller: EncounterDialogController): List<DoggoTextButton> {
        return listOf(
            DoggoTextButton("Heal!", assets.skin).apply {
                width *= 2
                addClickListener(controller.state.screen) {
                    // The encounter is marked accepted before any effect runs, as in the warrior
                    // husky button.
                    controller.accepted()
                    // Requests a heal equal to the whole maximum, for example 400 when max HP is
                    // 400, which is ten times the warrior husky's amount.
                    GlobalState.healHp(calcMaxHp())
                    GlobalState.healMp(calcMaxMp())
                    DoggoSounds.playSound(DoggoSoundEffectsType.HEAL)
                    TitleProgressController(controller.state.screen).progressTitle(TitleAction.WIZARD_HEAL)
                    // Here the buff is applied after title progress, the reverse of the order in
                    // the warrior husky button.
                    GlobalState.applySkillDuration(Skill.WIZARD_BUFF)
                }
            },
        )
    }
}
