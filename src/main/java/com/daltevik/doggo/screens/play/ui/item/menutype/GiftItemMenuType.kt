/*
 * Builds the gift-mode actions of an item bag menu, where each stackable item or piece of
 * equipment gets one Gift button that sends it to the user and doggo named in the constructor. For
 * stackable items, a click first opens an amount picker on the GameScreen and then builds a Gift
 * with a fresh random id. Equipment skips the picker and sends one piece by its equipment id. Both
 * paths go through createGiftController, whose callback reports a successful send to the movement
 * controller and closes the list menu.
 */
package com.daltevik.doggo.screens.play.ui.item.menutype

import com.daltevik.bsc.controller.gift.SendGiftController
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.common.api.game.definitions.toUserDoggoName
import com.daltevik.doggo.common.api.game.definitions.gift.Gift
import com.daltevik.doggo.common.api.game.definitions.item.Equipable
import com.daltevik.doggo.common.api.game.definitions.item.Item
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.screens.play.GameScreen
import com.daltevik.doggo.screens.play.GameScreenState
import com.daltevik.doggo.views.StageScreen
import com.daltevik.doggo.views.StageScreenUI
import com.daltevik.doggo.views.actor.compound.listmenu.ListBottomMenu
import com.daltevik.doggo.views.actor.generic.DoggoTextButton
import com.daltevik.doggo.views.actor.generic.listitem.EquipableDoggoListItem
import com.daltevik.doggo.views.actor.generic.listitem.ItemDoggoListItem
import com.daltevik.doggo.views.actor.util.addClickListener
import java.util.UUID

class GiftItemMenuType(
    private val toUsername: String,
    private val toDoggoName: String,
    private val gameState: GameScreenState
) : ItemMenuType("Send Gift") {

    override fun itemDescription(item: Item): String {
        // Items with no entry in the description table show an empty description instead of
        // failing.
        return assets.itemDescriptions[item.type] ?: ""
    }

    override fun itemCreateBottomButtons(
        bottomMenu: ListBottomMenu<ItemDoggoListItem>,
        includeUse: Boolean
    ): List<DoggoTextButton> {
        // The selected item is read once, when the buttons are built, and the click handler uses
        // that captured item.
        val item = bottomMenu.selected().item
        return listOf(
            DoggoTextButton("Gift", assets.skin).apply {
                label.setFontScale(2f)
                // The stage screen must be a GameScreen here, because the cast throws otherwise.
                // The picker range runs from 1 to the whole stack, for example 1..7 for a stack of
                // 7.
                addClickListener(bottomMenu.stageScreen) {
                    (bottomMenu.stageScreen as GameScreen).showAmountSelectionUi(
                        bottomMenu.listMenu(),
                        1L,
                        item.amount.toLong(),
                    ) { amount ->
                        when (amount) {
                            // A null amount sends no gift and creates no controller.
                            null -> Unit
                            else -> {
                                val sendGiftController =
                                    createGiftController(
                                        bottomMenu.stageScreen,
                                        bottomMenu.listMenu().parent
                                    )
                                // Every send uses a new random UUID as the gift id, so two gifts
                                // of the same item carry different ids.
                                sendGiftController.sendGift(
                                    Gift(
                                        id = UUID.randomUUID().toString(),
                                        itemType = item.type,
                                        amount = amount.toInt(),
                                        fromDisplayName = GlobalState.doggo.displayName,
                                    ),
                                    toUsername,
                                    toDoggoName
                                )
                            }
                        }
                    }
                }
            }
        )
    }

    override fun equipDescriptionPrefix(equip: Equipable): String {
        return ""
    }

    override fun equipCreateBottomButtons(
        bottomMenu: ListBottomMenu<EquipableDoggoListItem>
    ): List<DoggoTextButton> {
        val item = bottomMenu.selected().item
        return listOf(
            DoggoTextButton("Gift", assets.skin).apply {
                label.setFontScale(2f)
                addClickListener(bottomMenu.stageScreen) {
                    val sendGiftController =
                        createGiftController(bottomMenu.stageScreen, bottomMenu.listMenu().parent)
                    // Equipment is always sent as a single unit, identified by its own equipment
                    // id alongside its type.
                    sendGiftController.sendGift(
                        Gift(
                            id = UUID.randomUUID().toString(),
                            itemType = item.type(),
                            amount = 1,
                            equipmentId = item.id(),
                            fromDisplayName = GlobalState.doggo.displayName
                        ),
                        toUsername,
                        toDoggoName
                    )
                }
            }
        )
    }

    /**
     * The callback gets a success flag. The recipient, as the combined user and doggo name, goes
     * to giftSentTo only on success, but the list menu UI is hidden in both cases, so a failed
     * send also closes the menu.
     */
    private fun createGiftController(stageScreen: StageScreen, listMenuUi: StageScreenUI): SendGiftController {
        return SendGiftController(
            stageScreen,
            callback = { success ->
                if (success) {
                    gameState.wsMovementController.giftSentTo(
                        toUserDoggoName(toUsername, toDoggoName)
                    )
                }
                listMenuUi.hide()
            },
        )
    }
}
