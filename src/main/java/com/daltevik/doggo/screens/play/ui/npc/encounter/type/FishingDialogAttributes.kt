/*
 * Sets up the fishing encounter: a pond sprite with a husky in a sun hat beside it, and one button
 * that opens FishingScreenUI for the current tower. Only a true result from that screen calls
 * controller.accepted(); on false nothing further happens here.
 */
package com.daltevik.doggo.screens.play.ui.npc.encounter.type

import com.badlogic.gdx.graphics.g2d.Sprite
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.common.api.game.definitions.doggo.DoggoType
import com.daltevik.doggo.common.api.game.definitions.item.ItemType
import com.daltevik.doggo.common.api.game.definitions.quest.Encounter
import com.daltevik.doggo.common.api.game.websockets.models.common.DoggoVisuals
import com.daltevik.doggo.screens.play.ui.npc.encounter.EncounterDialogController
import com.daltevik.doggo.screens.play.ui.npc.encounter.screen.fishing.FishingScreenUI
import com.daltevik.doggo.views.actor.compound.doggo.toSprites
import com.daltevik.doggo.views.actor.generic.DoggoTextButton
import com.daltevik.doggo.views.actor.util.addClickListener

data object FishingDialogAttributes : EncounterDialogAttributes(
    dialog = assets.encounters[Encounter.FISHING] ?: defaultEncounterDialog,
    primarySprites = listOf(Sprite(assets.encounterTextures.fishing.pond)),
    secondarySprites = DoggoVisuals(DoggoType.HUSKY, helmet = ItemType.SUN_HAT, armor = null, weapon = null).toSprites(),
) {
    override fun createButtons(controller: EncounterDialogController): List<DoggoTextButton> {
        return listOf(DoggoTextButton("Go Fishing!", assets.skin).apply {
            // Widens the button to 1.5 times its initial width, so 100 becomes 150.
            width *= 1.5f
            addClickListener(controller.state.screen) {
                // onDismiss is the callback built by showScreenUi; when it is invoked, the screen
                // is removed from stageScreenUis before the result lambda below runs.
                showScreenUi(controller.state, { state, onDismiss ->
                    FishingScreenUI(state.screen, state.tower, onDismiss)
                }) { result ->
                    if (result) {
                        controller.accepted()
                    }
                }
            }
        })
    }
}
