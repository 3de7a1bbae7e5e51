/*
 * Defines the sapling encounter, drawn as a white husky in a sun hat, with one Accept button that
 * hands the player a seed. The click first checks bag space for the seed. With space, it marks the
 * encounter accepted, plays the equip sound and grants the seed through GenericItemGetController.
 * Without space, it offers to open the coin shop on its bag category.
 */
package com.daltevik.doggo.screens.play.ui.npc.encounter.type

import com.daltevik.bsc.controller.generic.GenericItemGetController
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.audio.sounds.DoggoSoundEffectsType
import com.daltevik.doggo.audio.sounds.DoggoSounds
import com.daltevik.doggo.common.api.game.definitions.doggo.DoggoType
import com.daltevik.doggo.common.api.game.definitions.item.ItemType
import com.daltevik.doggo.common.api.game.definitions.quest.Encounter
import com.daltevik.doggo.common.api.game.models.doggo.definitions.DoggoColor
import com.daltevik.doggo.common.api.game.websockets.models.common.DoggoVisuals
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.global.util.hasSpace
import com.daltevik.doggo.screens.play.ui.npc.encounter.EncounterDialogController
import com.daltevik.doggo.screens.play.ui.shop.CoinShopMenuUI
import com.daltevik.doggo.screens.play.ui.shop.CoinShopType
import com.daltevik.doggo.views.actor.compound.doggo.toSprites
import com.daltevik.doggo.views.actor.generic.DoggoTextButton
import com.daltevik.doggo.views.actor.util.addClickListener

/**
 * The sprite set is built from DoggoVisuals with an explicit white colour and no weapon or armor.
 */
data object SaplingDialogAttributes : EncounterDialogAttributes(
    dialog = assets.encounters[Encounter.SAPLING] ?: defaultEncounterDialog,
    primarySprites = DoggoVisuals(
        type = DoggoType.HUSKY,
        color = DoggoColor.WHITE,
        helmet = ItemType.SUN_HAT,
        weapon = null,
        armor = null,
    ).toSprites(),
) {
    override fun createButtons(controller: EncounterDialogController): List<DoggoTextButton> {
        val button = DoggoTextButton("Accept!", assets.skin).apply { width *= 2 }
        button.addClickListener(controller.state.screen) {
            // The seed is granted only after hasSpace passes; on the full-bag path neither
            // accepted nor declined is called.
            if (GlobalState.hasSpace(ItemType.SEED)) {
                controller.accepted()
                DoggoSounds.playSound(DoggoSoundEffectsType.EQUIP)
                GenericItemGetController(controller.state.screen).get(ItemType.SEED)
            } else {
                // The callback passed to the yes/no dialog opens the coin shop, whose own callback
                // is an empty lambda.
                controller.state.screen.showDialogUi(message = "Not enough space in bag. Buy more bag space?", yesno = true, callback = {
                    CoinShopMenuUI(controller.state.screen) {}.apply {
                        // The shop is shown before its category is set to BAG, and parent refresh
                        // is disabled last.
                        show()
                        setCategory(CoinShopType.BAG)
                        disableParentRefresh()
                    }
                })
            }
        }
        return listOf(button)
    }
}
