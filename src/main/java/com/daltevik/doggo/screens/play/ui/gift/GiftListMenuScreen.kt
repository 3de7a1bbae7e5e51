/*
 * Builds the gift list screen: a ListMenuScreen whose definition lists GlobalState.gifts, adds
 * Send Gift, Receive All and Refresh controls, and gives the selected gift a bottom menu with
 * Receive and Delete. Each server action goes through a gift controller whose success callback
 * calls listMenu.refresh(), so the list is rebuilt from GlobalState.gifts after the change. Both
 * receive paths check bag space first, GiftReceiveAll for the whole list and GlobalState.hasSpace
 * for one gift, and offer the coin shop's BAG category when space is short.
 */
package com.daltevik.doggo.screens.play.ui.gift

import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.utils.Array
import com.daltevik.bsc.controller.gift.CheckGiftsController
import com.daltevik.bsc.controller.gift.DeleteGiftController
import com.daltevik.bsc.controller.gift.ReceiveGiftController
import com.daltevik.bsc.websocket.webSocketClient
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.global.util.hasSpace
import com.daltevik.doggo.screens.play.GameScreenState
import com.daltevik.doggo.screens.play.ui.item.toBagType
import com.daltevik.doggo.screens.play.ui.shop.CoinShopMenuUI
import com.daltevik.doggo.screens.play.ui.shop.CoinShopType
import com.daltevik.doggo.views.actor.compound.listmenu.ListBottomMenu
import com.daltevik.doggo.views.actor.compound.listmenu.ListBottomMenuDefinition
import com.daltevik.doggo.views.actor.compound.listmenu.ListMenu
import com.daltevik.doggo.views.actor.compound.listmenu.ListMenuDefinition
import com.daltevik.doggo.views.actor.compound.listmenu.ListMenuScreen
import com.daltevik.doggo.views.actor.generic.DoggoTextButton
import com.daltevik.doggo.views.actor.generic.listitem.GiftDoggoListItem
import com.daltevik.doggo.views.actor.generic.listitem.toDoggoListItem
import com.daltevik.doggo.views.actor.util.addClickListener

class GiftListMenuScreen(
    state: GameScreenState,
    parentRefresh: () -> Unit,
) : ListMenuScreen<GiftDoggoListItem>(
    state.screen,
    "Gifts",
    object : ListMenuDefinition<GiftDoggoListItem>() {

        override fun emptyLabel(): String {
            return "No gifts available."
        }

        /**
         * Gifts with no item type sort under key -1, ahead of every item gift; item gifts are
         * grouped by the ordinal of their type, and sortedBy keeps the original order within each
         * group.
         */
        override fun getListItems(): List<GiftDoggoListItem> =
            GlobalState.gifts.sortedBy { it.itemType?.ordinal ?: -1 }.map { it.toDoggoListItem() }

        override fun listToString(listItem: GiftDoggoListItem): String {
            return listItem.toString()
        }

        override fun initialSelectedIndex(items: Array<GiftDoggoListItem>): Int {
            return -1
        }

        override fun otherActors(listMenu: ListMenu<GiftDoggoListItem>): List<Table> {
            val bottomButtonTable = Table()
            bottomButtonTable.bottom()
            // Places the Send Gift and Receive All row in a band 220 wide starting at y 349;
            // bottom() aligns the row's cells to the table's lower edge.
            bottomButtonTable.setBounds(
                0f,
                349f,
                220f,
                50f,
            )

            val sendGiftButton = DoggoTextButton(
                text = "Send Gift",
                skin = assets.font14Skin,
            )
            sendGiftButton.width *= 1.2f
            sendGiftButton.addClickListener(state.screen) {
                // Sending needs a recipient: offline with only one doggo there is none, so a
                // dialog explains and the click stops; being connected or owning a second doggo is
                // enough to go on.
                if (!webSocketClient.isActive() && GlobalState.user.doggos.size <= 1) {
                    state.screen.showDialogUi("Gifts can only be sent to party members in multiplayer or to your other doggos in this account.")
                    return@addClickListener
                }
                // Back handling of the list is paused here and resumed by GiftSendMenu's onBack,
                // which calls startHandlingBack on this same parent.
                listMenu.parent.stopHandlingBack()
                val screen = GiftSendMenu(
                    parentUi = listMenu.parent,
                    gameState = state,
                )
                state.screen.stageScreenUis.add(screen)
                screen.show()
            }
            bottomButtonTable.add(sendGiftButton).expandX().fillX().width(sendGiftButton.width)
            val receiveAllButton = DoggoTextButton(
                text = "Receive All",
                skin = assets.font14Skin,
            )
            receiveAllButton.width *= 1.2f
            // The disabled state is read once, when the actors are built; later changes to
            // GlobalState.gifts do not update it here.
            receiveAllButton.setDisabled(GlobalState.gifts.isEmpty())
            receiveAllButton.addClickListener(state.screen) {
                // ids() returns only the gifts that fit the bags together, so an empty result is
                // treated as a lack of bag space and a bag purchase is offered instead.
                val gifts = GiftReceiveAll.ids()
                if (gifts.isEmpty()) {
                    state.screen.showDialogUi("Not enough space in bag. Buy more bag space?", yesno = true, callback = {
                        CoinShopMenuUI(state.screen) {
                            listMenu.refresh()
                        }.let {
                            it.show()
                            it.setCategory(CoinShopType.BAG)
                            it.disableParentRefresh()
                        }
                    })
                    return@addClickListener
                }
                // Only the ids that fit are sent, and the list refreshes on success.
                ReceiveGiftController(state.screen) {
                    listMenu.refresh()
                }.receiveGift(gifts)
            }
            bottomButtonTable.add(receiveAllButton).expandX().fillX().width(receiveAllButton.width)
            val refreshButton = DoggoTextButton(
                text = "Refresh",
                skin = assets.font14Skin,
            )
            refreshButton.width *= 1.25f
            // Places the button 5 units in from x 220 and y 452: a button 60 wide and 30 high
            // lands at x 155, y 417.
            refreshButton.setPosition(
                220f - refreshButton.width - 5f,
                452f - refreshButton.height - 5f,
            )
            refreshButton.addClickListener(state.screen) {
                // Loading begins before the check and both callbacks end it, so neither success
                // nor failure leaves the screen loading; the failure text is shown in a dialog.
                state.screen.beginLoading()
                CheckGiftsController(state.screen, {
                    state.screen.endLoading()
                    listMenu.refresh()
                }, {
                    state.screen.endLoading()
                    state.screen.showDialogUi("An error has occurred: $it")
                }).checkGifts()
            }
            return listOf(
                bottomButtonTable,
                refreshButton,
            )
        }

        /**
         * Builds the detail menu for the selected gift, describing it by its text and sender
         * display name and giving it Receive and Delete buttons.
         */
        override fun bottomMenuDefinitionCreator(
            selected: GiftDoggoListItem,
            listMenu: ListMenu<GiftDoggoListItem>,
        ) = object : ListBottomMenuDefinition<GiftDoggoListItem>(
            description = "${selected.toString()} from: ${selected.item.fromDisplayName}",
            icon = selected.item.toBottomIcon(),
            listMenu = listMenu,
            selected = selected,
        ) {
            override fun createButtons(bottomMenu: ListBottomMenu<GiftDoggoListItem>): List<DoggoTextButton> {
                val giftItem = selected.item
                return listOf(
                    DoggoTextButton(
                        text = "Receive",
                        skin = assets.skin,
                    ).also{ button ->
                        button.label.setFontScale(2f)
                        button.addClickListener {
                            // The space check runs only when the gift carries both an item type
                            // and an amount; any other gift goes straight to the controller.
                            if (giftItem.itemType != null && giftItem.amount != null &&
                                !GlobalState.hasSpace(giftItem.itemType, giftItem.amount)) {
                                // Unlike Receive All, this path reuses the state's shared
                                // coinShopMenuUi rather than building a new one.
                                state.screen.showDialogUi("Not enough space in ${giftItem.itemType.category.toBagType()} bag. Buy more room?", yesno = true, callback = {
                                    state.coinShopMenuUi.show()
                                    state.coinShopMenuUi.setCategory(CoinShopType.BAG)
                                    state.coinShopMenuUi.disableParentRefresh()
                                })
                                return@addClickListener
                            }
                            // A single gift is received by passing a one-element id list to the
                            // same controller Receive All uses.
                            ReceiveGiftController(state.screen) {
                                listMenu.refresh()
                            }.receiveGift(listOf(giftItem.id))
                        }
                    },
                    DoggoTextButton(
                        text = "Delete",
                        skin = assets.skin,
                    ).also{ button ->
                        button.label.setFontScale(2f)
                        button.addClickListener {
                            // The delete request is sent only after the player confirms with yes.
                            state.screen.showDialogUi("Are you sure you want to permanently delete this gift?", yesno = true, callback = {
                                DeleteGiftController(state.screen) {
                                    listMenu.refresh()
                                }.deleteGift(giftItem.id)
                            })
                        }
                    }
                )
            }
        }
    },
    parentRefresh = parentRefresh,
)
