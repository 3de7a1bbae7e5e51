/*
 * Defines the Cerberus paw trader encounter, shown with the poseidon NPC texture and a Trade
 * button. Clicking the button opens a trade list menu through showScreenUi, which is inherited
 * from EncounterDialogAttributes. The encounter is marked accepted only from the onResult
 * callback, once that menu is dismissed, and not when the button is pressed.
 */
package com.daltevik.doggo.screens.play.ui.npc.encounter.type

import com.badlogic.gdx.graphics.g2d.Sprite
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.common.api.game.definitions.quest.Encounter
import com.daltevik.doggo.common.api.game.models.trade.GenericTrade
import com.daltevik.doggo.screens.play.ui.npc.encounter.EncounterDialogController
import com.daltevik.doggo.screens.play.ui.reika.GenericTradeListMenuScreen
import com.daltevik.doggo.views.actor.generic.DoggoTextButton
import com.daltevik.doggo.views.actor.util.addClickListener

data object CerberusPawTraderDialogAttributes : EncounterDialogAttributes(
    assets.encounters[Encounter.CERBERUS_PAW_TRADER] ?: EncounterDialogAttributes.defaultEncounterDialog,
    primarySprites = listOf(Sprite(assets.npcTextures.poseidon)),
) {

    /**
     * This list is built once with the object and passed as-is, in this order, to every trade menu
     * opened from this dialog, so all those menus share the same list instance.
     */
    private val trades = listOf(
        GenericTrade.CERBERUS_TRADE_GOLEM_PEBBLE,
        GenericTrade.CERBERUS_TRADE_DRAGON_SCALE,
        GenericTrade.CERBERUS_TRADE_CAT_FUR,
        GenericTrade.CERBERUS_TRADE_CERBERUS_SWORD,
        GenericTrade.CERBERUS_TRADE_CERBERUS_STAFF,
    )

    override fun createButtons(controller: EncounterDialogController): List<DoggoTextButton> {
        val acceptButton = DoggoTextButton("Trade!", assets.skin)
            .apply { width *= 2f }
            .apply {
                addClickListener(controller.state.screen) {
                    // The this@ label is needed because inside apply the receiver is the button,
                    // not this object. The factory ignores its own state and uses
                    // controller.state. Closing the menu reports true, which accepts the encounter.
                    this@CerberusPawTraderDialogAttributes.showScreenUi(
                        state = controller.state,
                        createScreenUi = { state, onDismiss -> GenericTradeListMenuScreen(controller.state, "Cerberus\nPaw Trader", trades) { onDismiss(true) } },
                        onResult = { if (it) { controller.accepted() } },
                    )
                }
            }

        return listOf(
            acceptButton,
        )
    }
}
