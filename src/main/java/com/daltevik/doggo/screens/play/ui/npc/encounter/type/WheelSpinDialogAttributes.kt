/*
 * Defines the spin-the-wheel encounter, whose only button opens a SpinWheelScreen and marks the
 * encounter accepted only when that screen reports a true result.
 */
package com.daltevik.doggo.screens.play.ui.npc.encounter.type

import com.badlogic.gdx.graphics.g2d.Sprite
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.common.api.game.definitions.doggo.DoggoType
import com.daltevik.doggo.common.api.game.definitions.item.ItemType
import com.daltevik.doggo.common.api.game.definitions.quest.Encounter
import com.daltevik.doggo.common.api.game.websockets.models.common.DoggoVisuals
import com.daltevik.doggo.screens.play.ui.npc.encounter.EncounterDialogController
import com.daltevik.doggo.screens.play.ui.npc.encounter.screen.SpinWheelScreen
import com.daltevik.doggo.views.actor.compound.doggo.toSprites
import com.daltevik.doggo.views.actor.generic.DoggoTextButton
import com.daltevik.doggo.views.actor.util.addClickListener

/**
 * The arguments are positional: the dialog, then a list holding only the wheel sprite, then the
 * chihuahua's sprites, so they must match the base constructor's parameter order.
 */
data object WheelSpinDialogAttributes : EncounterDialogAttributes(
    assets.encounters[Encounter.SPIN_THE_WHEEL] ?: EncounterDialogAttributes.defaultEncounterDialog,
    listOf(Sprite(assets.tileTextures.spinWheel)),
    DoggoVisuals(
        type = DoggoType.CHIHUAHUA,
        helmet = ItemType.TOP_HAT,
        armor = null,
        weapon = ItemType.MAGIC_WAND,
    ).toSprites()
) {
    override fun createButtons(controller: EncounterDialogController): List<DoggoTextButton> {
        return listOf(
            DoggoTextButton("Spin!", assets.skin).apply {
                width *= 2
                addClickListener(controller.state.screen) {
                    // showScreenUi gets a factory that builds the wheel screen from the dialog
                    // state and a dismiss callback, and the trailing lambda receives the outcome
                    // as a Boolean.
                    showScreenUi(controller.state, { state, onDismiss ->
                        SpinWheelScreen(state.screen, onDismiss)
                    }) {
                        if (it) controller.accepted()
                    }
                }
            }
        )
    }
}
