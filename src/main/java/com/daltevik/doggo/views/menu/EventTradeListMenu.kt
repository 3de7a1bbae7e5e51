/*
 * Shows one event's trades as a selectable list, beside that event's currency count, its
 * description and active time, plus coin and gold widgets. Picking a trade opens a bottom menu
 * that describes it and holds a Trade button. The button is enabled only when the player has
 * enough of the required misc item. The callback given to EventTradeController optionally checks
 * gifts, then rebuilds the list, restores the selection and rebuilds the bottom menu.
 */
package com.daltevik.doggo.views.menu

import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.utils.Array
import com.daltevik.bsc.controller.EventTradeController
import com.daltevik.bsc.controller.gift.CheckGiftsController
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.common.api.game.definitions.event.EventId
import com.daltevik.doggo.common.api.game.definitions.event.EventTrade
import com.daltevik.doggo.definition.item.toEquipmentDescription
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.screens.play.ui.gift.toBottomIcon
import com.daltevik.doggo.views.StageScreen
import com.daltevik.doggo.views.actor.compound.CoinsButton
import com.daltevik.doggo.views.actor.compound.GoldLabel
import com.daltevik.doggo.views.actor.compound.listmenu.ListBottomMenu
import com.daltevik.doggo.views.actor.compound.listmenu.ListBottomMenuDefinition
import com.daltevik.doggo.views.actor.compound.listmenu.ListMenu
import com.daltevik.doggo.views.actor.compound.listmenu.ListMenuDefinition
import com.daltevik.doggo.views.actor.compound.listmenu.ListMenuScreen
import com.daltevik.doggo.views.actor.generic.DoggoLabel
import com.daltevik.doggo.views.actor.generic.DoggoTextButton
import com.daltevik.doggo.views.actor.generic.listitem.EventTradeDoggoListItem
import com.daltevik.doggo.views.actor.generic.listitem.toDoggoListItem
import com.daltevik.doggo.views.actor.util.addClickListener

class EventTradeListMenu(stageScreen: StageScreen, eventId: EventId, onBack: () -> Unit) :
    ListMenuScreen<EventTradeDoggoListItem>(stageScreen, eventName(eventId), object :
        ListMenuDefinition<EventTradeDoggoListItem>() {
        /**
         * Trades are kept in EventTrade.entries order; if none match this event, emptyLabel's text
         * is shown.
         */
        override fun getListItems(): List<EventTradeDoggoListItem> =
            EventTrade.entries.filter { it.eventId == eventId }.map { it.toDoggoListItem() }

        override fun listShift(): Float = -40f

        override fun otherActors(listMenu: ListMenu<EventTradeDoggoListItem>): List<Actor> {
            // This throws if eventCopy has no entry for the event, while the companion's title
            // lookup falls back instead.
            val eventName = requireNotNull(assets.copy.eventCopy[eventId])
            return listOf(
                Table().apply {
                    add(Image(assets.icons[eventName.iconType] ?: assets.questionMarkIcon))
                    // A type absent from miscItems counts as zero, so the label reads " x 0".
                    val iconAmount =
                        GlobalState.doggo.miscItems.find { item -> item.type == eventName.iconType }?.amount
                            ?: 0
                    add(Label(" x $iconAmount", assets.skin))
                    pack()
                    // pack() must come first so width and height reflect the contents; for
                    // example, width 60 and height 30 place the table at (80, 417), centred in 220
                    // units.
                    setPosition(
                        (220f - width) / 2,
                        452f - height - 5
                    )
                },
                DoggoLabel.create("${eventName.description}\nEvent Time: ${GlobalState.user.eventsActive[eventId]}", assets.skin).apply {
                    setWrap(true)
                    setBounds(5f, 329.96002f, 210f, 40f)
                },
                CoinsButton(stageScreen),
                GoldLabel(),
            )
        }

        /**
         * The reward's description line is appended only when the reward has an itemType.
         */
        override fun bottomMenuDefinitionCreator(
            selected: EventTradeDoggoListItem,
            listMenu: ListMenu<EventTradeDoggoListItem>
        ): ListBottomMenuDefinition<EventTradeDoggoListItem> =
            object : ListBottomMenuDefinition<EventTradeDoggoListItem>(
                "Trade ${selected.item.required} for ${selected.item.reward}." +
                        (selected.item.reward.itemType?.let { "\n${assets.itemDescriptions[it]} ${it.toEquipmentDescription()}" }
                            ?: ""),
                icon = selected.item.reward.toBottomIcon(),
                selected = selected,
                listMenu = listMenu
            ) {
                override fun createButtons(bottomMenu: ListBottomMenu<EventTradeDoggoListItem>): List<DoggoTextButton> {
                    val item = selected.item
                    return listOf(DoggoTextButton("Trade", assets.skin).apply {
                        label.setFontScale(2f)
                        // This is judged when the buttons are built; holding 3 of 5 required
                        // disables the button, and refreshBottomMenu rebuilds it after a trade.
                        isDisabled = (GlobalState.doggo.miscItems.find { it.type == item.required.type }
                            ?.amount ?: 0) < item.required.amount
                        addClickListener(stageScreen) {
                            EventTradeController(stageScreen) {
                                // Gift checking and the success dialog need both itemType and
                                // amount on the reward; other rewards go straight to the refresh.
                                if (item.reward.itemType != null && item.reward.amount != null) {
                                    CheckGiftsController(stageScreen).checkGifts()
                                    stageScreen.showDialogUi("Success! Check your gift menu!")
                                }
                                // The position is taken before refresh replaces the items, so the
                                // same slot is reselected; indexOf returns -1 if the item is
                                // absent, which clears the selection.
                                val prevIndex = listMenu.list.items.indexOf(selected)
                                listMenu.refresh()
                                listMenu.list.selectedIndex = prevIndex
                                // The bottom menu is rebuilt after the reselection, so the Trade
                                // button's enabled state reflects the new counts.
                                listMenu.refreshBottomMenu()
                            }.trade(item)
                        }
                    })
                }
            }

        override fun listToString(listItem: EventTradeDoggoListItem): String = listItem.toString()

        override fun emptyLabel(): String = "No event trades available."

        /**
         * The list opens with nothing selected.
         */
        override fun initialSelectedIndex(items: Array<EventTradeDoggoListItem>): Int = -1
    }, onBack) {

    companion object {
        /**
         * The placeholder title lets the screen be built even when the event has no copy.
         */
        private fun eventName(eventId: EventId) =
            assets.copy.eventCopy[eventId]?.name ?: "no event title"
    }
}
