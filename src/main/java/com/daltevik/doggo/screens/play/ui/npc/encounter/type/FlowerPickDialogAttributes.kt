/*
 * Sets up the flower-picking encounter, whose dialog text and dig screen both depend on the random
 * coinFlowerColor. The dialog is built once when the object initialises, so the colour named in
 * the intro stays fixed from then on. The button opens a DigScreen with a FlowerDigType for that
 * same colour. A true result advances the FLOWER title and then accepts the encounter.
 */
package com.daltevik.doggo.screens.play.ui.npc.encounter.type

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.Sprite
import com.daltevik.bsc.controller.title.TitleProgressController
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.common.api.game.definitions.doggo.DoggoType
import com.daltevik.doggo.common.api.game.definitions.item.ItemType
import com.daltevik.doggo.common.api.game.definitions.quest.Encounter
import com.daltevik.doggo.common.api.game.websockets.models.common.DoggoVisuals
import com.daltevik.doggo.screens.play.ui.npc.encounter.EncounterDialogController
import com.daltevik.doggo.screens.play.ui.npc.encounter.screen.DigScreen
import com.daltevik.doggo.screens.play.ui.npc.encounter.screen.dig.FlowerDigType
import com.daltevik.doggo.screens.play.ui.title.TitleAction
import com.daltevik.doggo.views.actor.compound.doggo.toSprites
import com.daltevik.doggo.views.actor.generic.DoggoTextButton
import com.daltevik.doggo.views.actor.util.addClickListener

/**
 * The intro's {coincolor} placeholder is replaced with the name of coinFlowerColor. The same colour
 * is passed to the dig screen, so the text names the flower the game uses.
 */
data object FlowerPickDialogAttributes : EncounterDialogAttributes(
    dialog = assets.encounters[Encounter.FLOWER_PICK]?.let { dialog ->
        val intro = dialog.intro.map {
            // Each of the six colours coinFlowerColor can take has a branch, so "n/a" only appears
            // if that set of colours changes without this list. For example, with Color.RED an
            // intro line "Find the {coincolor} flower" becomes "Find the red flower".
            it.replace(
                "{coincolor}", when (coinFlowerColor) {
                    Color.BLUE -> "blue"
                    Color.GREEN -> "green"
                    Color.ORANGE -> "orange"
                    Color.PURPLE -> "purple"
                    Color.RED -> "red"
                    Color.WHITE -> "white"
                    else -> "n/a"
                }
            )
        }
        /**
         * Only intro is replaced and every other field of the loaded dialog is kept. If the
         * encounter has no asset entry, the default dialog is used and no replacement happens.
         */
        dialog.copy(intro = intro)
    } ?: defaultEncounterDialog,
    primarySprites = listOf(Sprite(assets.encounterTextures.flower.flowerbed)),
    secondarySprites = DoggoVisuals(DoggoType.GERMAN_SHEPHERD, helmet = ItemType.FLOWER_CROWN, armor = null, weapon = null)
        .toSprites(),
) {
    override fun createButtons(controller: EncounterDialogController): List<DoggoTextButton> {
        return listOf(DoggoTextButton("Pick Flowers!", assets.skin).apply {
            width *= 1.5f
            addClickListener(controller.state.screen) {
                showScreenUi(controller.state, { state, onDismiss ->
                    DigScreen(state, FlowerDigType(coinFlowerColor), onDismiss)
                }) { result ->
                    if (result) {
                        TitleProgressController(controller.state.screen).progressTitle(TitleAction.FLOWER)
                        controller.accepted()
                    }
                }
            }
        })
    }
}
