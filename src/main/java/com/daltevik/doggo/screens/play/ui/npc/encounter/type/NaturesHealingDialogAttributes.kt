/*
 * Defines the nature's-healing encounter, drawn as a husky wearing a flower crown, with a single
 * Eat button. Clicking Eat marks the encounter accepted, then restores a quarter of maximum HP and
 * MP. It also plays the heal sound, advances the herb-heal title and applies the herb buff.
 */
package com.daltevik.doggo.screens.play.ui.npc.encounter.type

import com.daltevik.bsc.controller.title.TitleProgressController
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.audio.sounds.DoggoSoundEffectsType
import com.daltevik.doggo.audio.sounds.DoggoSounds
import com.daltevik.doggo.calcMaxHp
import com.daltevik.doggo.calcMaxMp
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

/**
 * The sprites come from DoggoVisuals converted with toSprites, with weapon and armor left null so
 * only the crown is shown as equipment.
 */
data object NaturesHealingDialogAttributes : EncounterDialogAttributes(
    dialog = assets.encounters[Encounter.NATURES_HEALING] ?: defaultEncounterDialog,
    primarySprites = DoggoVisuals(
        type = DoggoType.HUSKY,
        helmet = ItemType.FLOWER_CROWN,
        weapon = null,
        armor = null,
    ).toSprites(),
) {
    override fun createButtons(controller: EncounterDialogController): List<DoggoTextButton> {
        // The button's own width is doubled because it is the only button.
        val button = DoggoTextButton("Eat!", assets.skin).apply { width *= 2 }
        button.addClickListener(controller.state.screen) {
            controller.accepted()
            // Each heal is the maximum divided by four; with a maximum HP of 100, this heals 25.
            GlobalState.healHp(calcMaxHp() / 4)
            GlobalState.healMp(calcMaxMp() / 4)
            DoggoSounds.playSound(DoggoSoundEffectsType.HEAL)
            TitleProgressController(controller.state.screen).progressTitle(TitleAction.HERB_HEAL)
            GlobalState.applySkillDuration(Skill.HERB_BUFF)
        }
        return listOf(button)
    }
}
