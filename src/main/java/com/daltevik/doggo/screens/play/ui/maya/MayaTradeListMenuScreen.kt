/*
 * Shows Maya's trade offers as a selectable list and runs a trade when its button is pressed.
 * Offers live in the mutable tradeItems list, which is by default built from the tower in the game
 * state. The list definition maps that list to list items on every request, so removing an offer
 * and refreshing the menu drops it from view. Selecting an offer builds a bottom menu with the
 * reward's text, its image and a Trade button, which checks the required item and bag space before
 * handing the trade to the controller.
 */
package com.daltevik.doggo.screens.play.ui.maya

import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.utils.Array
import com.daltevik.bsc.controller.item.MayaTradeController
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.common.api.game.definitions.item.isEquipment
import com.daltevik.doggo.common.api.game.definitions.maya.getAmount
import com.daltevik.doggo.definition.item.toEquipmentDescription
import com.daltevik.doggo.definition.item.toEquipmentSpeakingDescription
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.global.util.getUseMiscItem
import com.daltevik.doggo.global.util.hasSpace
import com.daltevik.doggo.screens.play.GameScreenState
import com.daltevik.doggo.screens.play.ui.item.toBagType
import com.daltevik.doggo.screens.play.ui.shop.CoinShopType
import com.daltevik.doggo.views.actor.compound.CoinsButton
import com.daltevik.doggo.views.actor.compound.GoldLabel
import com.daltevik.doggo.views.actor.compound.doggo.bottomMenuItemTypeImage
import com.daltevik.doggo.views.actor.compound.listmenu.ListBottomMenu
import com.daltevik.doggo.views.actor.compound.listmenu.ListBottomMenuDefinition
import com.daltevik.doggo.views.actor.compound.listmenu.ListMenu
import com.daltevik.doggo.views.actor.compound.listmenu.ListMenuDefinition
import com.daltevik.doggo.views.actor.compound.listmenu.ListMenuScreen
import com.daltevik.doggo.views.actor.generic.DoggoTextButton
import com.daltevik.doggo.views.actor.generic.listitem.MayaTradeDoggoListItem
import com.daltevik.doggo.views.actor.generic.listitem.toDoggoListItem
import com.daltevik.doggo.views.actor.util.addClickListener

class MayaTradeListMenuScreen(
		state: GameScreenState,
		private val tradeItems: MutableList<MayaTradeItem> = generateTradeList(state.tower).toMutableList(),
		parentRefresh: () -> Unit
) : ListMenuScreen<MayaTradeDoggoListItem>(
		state.screen,
		"Maya's\nTrading Post",
		object : ListMenuDefinition<MayaTradeDoggoListItem>() {

			override fun getListItems(): List<MayaTradeDoggoListItem> =
				tradeItems.map { it.toDoggoListItem() }

			override fun listToString(listItem: MayaTradeDoggoListItem): String {
				return listItem.toString()
			}

			override fun emptyLabel(): String {
				return "No trades available."
			}

			override fun bottomMenuDefinitionCreator(
					selected: MayaTradeDoggoListItem, listMenu: ListMenu<MayaTradeDoggoListItem>
			): ListBottomMenuDefinition<MayaTradeDoggoListItem> {
				// Equipment rewards get text built from the item definition, while other rewards
				// use the shared description table, for both the shown and the spoken text.
				val reward = selected.item.tradeType.getItem
				val shortDesc = if (reward.isEquipment) {
					reward.toEquipmentDescription()
				} else {
					assets.itemDescriptions[reward]
				}
				val longDesc = if (reward.isEquipment) {
					reward.toEquipmentSpeakingDescription()
				} else {
					assets.itemDescriptions[reward]
				}
				// The shown text puts the trade's own description on a new line, and the spoken
				// text joins it with a space so it reads as one sentence.
				val desc = shortDesc + "\n" + selected.item.description()
				val speakingDesc = longDesc + " " + selected.item.description()
				val image = bottomMenuItemTypeImage(selected.item.tradeType.getItem, 1.5f)
				return object : ListBottomMenuDefinition<MayaTradeDoggoListItem>(
						desc, speakingDesc, image, listMenu, selected
				) {
					override fun createButtons(bottomMenu: ListBottomMenu<MayaTradeDoggoListItem>): List<DoggoTextButton> {
						val tradeButton = DoggoTextButton("Trade", assets.skin)
						tradeButton.label.setFontScale(2f)
						tradeButton.addClickListener {
							val item = bottomMenu.selected().item

							// A missing miscellaneous item counts as zero, so a trade needing 3
							// fails when the player has none or only 2, and the dialog names the
							// required item.
							val requiredItem = GlobalState.getUseMiscItem(item.tradeType.requiredItem);
							if ((requiredItem?.amount ?: 0) < item.requiredAmount) {
								state.screen.showDialogUi("Not enough of required item ${item.tradeType.requiredItem.display}.")
								return@addClickListener
							}
							// The amount that must fit is derived from the trade's required
							// amount; when the bag is full, answering yes opens the coin shop on
							// its bag page.
							if (!GlobalState.hasSpace(item.tradeType.getItem, item.tradeType.getAmount(item.requiredAmount))) {
								state.screen.showDialogUi(
										"Not enough space in ${item.tradeType.getItem.category.toBagType()} bag. Buy more room?", yesno = true, callback = {
									state.coinShopMenuUi.show()
									state.coinShopMenuUi.setCategory(CoinShopType.BAG)
									state.coinShopMenuUi.disableParentRefresh()
								})
								return@addClickListener
							}
							// The controller performs the trade, and its callback removes the
							// offer from tradeItems and refreshes the menu so the finished offer
							// disappears.
							MayaTradeController(state.screen) { tradeItems.remove(selected.item); listMenu.refresh() }.mayaTrade(item)
						}
						return listOf(
								tradeButton
						)
					}
				}
			}

			/**
			 * Gold and coin displays sit beside the list, and the coin button is given the screen.
			 */
			override fun otherActors(listMenu: ListMenu<MayaTradeDoggoListItem>): List<Actor> {
				return listOf(
						GoldLabel(),
						CoinsButton(state.screen)
				)
			}

			// Nothing is selected when the menu opens
			override fun initialSelectedIndex(items: Array<MayaTradeDoggoListItem>): Int {
				return -1
			}

		}, parentRefresh
)
