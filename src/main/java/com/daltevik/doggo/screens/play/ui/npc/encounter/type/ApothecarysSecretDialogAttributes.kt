/*
 * Describes the apothecary's secret encounter: a cauldron sprite next to a Shiba in a cloth helmet
 * and cloth armor, with one Accept button. A single click handler runs four steps in order. It
 * accepts the encounter through the controller, plays the heal sound, progresses the CAULDRON
 * title and starts the APOTHECARYS_SECRET_BUFF skill duration in GlobalState.
 */
package com.daltevik.doggo.screens.play.ui.npc.encounter.type

import com.badlogic.gdx.graphics.g2d.Sprite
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
import com.daltevik.doggo.screens.play.ui.npc.encounter.EncounterDialogController
import com.daltevik.doggo.screens.play.ui.title.TitleAction
import com.daltevik.doggo.views.StageScreen
import com.daltevik.doggo.views.actor.compound.doggo.toSprites
import com.daltevik.doggo.views.actor.generic.DoggoTextButton
import com.daltevik.doggo.views.actor.util.addClickListener

/**
 * The constructor arguments are evaluated once, when this object is first accessed, so the
 * textures must already be loaded in assets by then. If no entry exists for this encounter, the
 * shared default dialog is used instead of failing.
 */
data object ApothecarysSecretDialogAttributes : EncounterDialogAttributes(
    assets.encounters[Encounter.APOTHECARYS_SECRET] ?: EncounterDialogAttributes.defaultEncounterDialog,
    primarySprites = listOf(Sprite(assets.tileTextures.cauldron)),
    secondarySprites = DoggoVisuals(
        type = DoggoType.SHIBA,
        helmet = ItemType.CLOTH_HELMET,
        armor = ItemType.CLOTH_ARMOR,
        weapon = null,
    ).toSprites(),
) {

    override fun createButtons(controller: EncounterDialogController): List<DoggoTextButton> {
        // apply returns the button itself, so the width doubling and the listener both act on the
        // same instance that ends up in the returned list.
        val acceptButton = DoggoTextButton("Accept!", assets.skin)
            .apply { width *= 2f }
            .apply {
                // accepted() runs before the sound, title and buff, so a failure in those later
                // steps still leaves the encounter accepted.
                addClickListener(controller.state.screen) {
                    controller.accepted()
                    DoggoSounds.playSound(DoggoSoundEffectsType.HEAL)
                    TitleProgressController(controller.state.screen)
                        .progressTitle(TitleAction.CAULDRON)
                    GlobalState.applySkillDuration(Skill.APOTHECARYS_SECRET_BUFF)
                }
            }

        return listOf(
            acceptButton,
        )
    }
}
