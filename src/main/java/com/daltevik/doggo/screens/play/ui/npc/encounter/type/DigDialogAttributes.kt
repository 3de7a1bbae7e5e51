/*
 * Defines the dig encounter: a cave backdrop, a Shiba in a hard hat and a wide Dig button.
 * Pressing the button hands control to a DigScreen through showScreenUi. That screen receives the
 * onDismiss callback directly, so the screen itself decides the boolean result. Only a true result
 * progresses the DIG title and accepts the encounter.
 */
package com.daltevik.doggo.screens.play.ui.npc.encounter.type

import com.badlogic.gdx.graphics.g2d.Sprite
import com.daltevik.bsc.controller.title.TitleProgressController
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.common.api.game.definitions.doggo.DoggoType
import com.daltevik.doggo.common.api.game.definitions.item.ItemType
import com.daltevik.doggo.common.api.game.definitions.quest.Encounter
import com.daltevik.doggo.common.api.game.websockets.models.common.DoggoVisuals
import com.daltevik.doggo.screens.play.ui.npc.encounter.EncounterDialogController
import com.daltevik.doggo.screens.play.ui.npc.encounter.screen.DigScreen
import com.daltevik.doggo.screens.play.ui.npc.encounter.screen.dig.DigDigType
import com.daltevik.doggo.screens.play.ui.title.TitleAction
import com.daltevik.doggo.views.actor.compound.doggo.toSprites
import com.daltevik.doggo.views.actor.generic.DoggoTextButton
import com.daltevik.doggo.views.actor.util.addClickListener

data object DigDialogAttributes : EncounterDialogAttributes(
    assets.encounters[Encounter.DIG] ?: EncounterDialogAttributes.defaultEncounterDialog,
    primarySprites = listOf(Sprite(assets.encounterTextures.dig.cave)),
    secondarySprites = DoggoVisuals(
        type = DoggoType.SHIBA,
        helmet = ItemType.HARD_HAT,
        armor = null,
        weapon = null,
    ).toSprites(),
) {

    override fun createButtons(controller: EncounterDialogController): List<DoggoTextButton> {
        val acceptButton = DoggoTextButton("Dig!", assets.skin)
            .apply { width *= 3f }
            .apply {
                addClickListener(controller.state.screen) {
                    this@DigDialogAttributes.showScreenUi(
                        state = controller.state,
                        createScreenUi = { state, onDismiss -> DigScreen(state, DigDigType(), onDismiss) },
                        onResult = {
                            if (it) {
                                // The title progresses before accepted() is called. On a false
                                // result neither step runs, and the encounter stays unaccepted.
                                TitleProgressController(controller.state.screen).progressTitle(TitleAction.DIG)
                                controller.accepted()
                            }
                        },
                    )
                }
            }

        return listOf(
            acceptButton,
        )
    }
}
