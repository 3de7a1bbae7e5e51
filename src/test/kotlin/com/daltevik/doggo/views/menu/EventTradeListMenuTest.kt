/*
 * Drives the event trade menu through GameHarness against a stub server where the pirates event is
 * active. The test creates a player, gives its doggo 10 pirate crabs on the game thread, and opens
 * the menu. It then checks the listed trades and that no row starts selected. Picking a row opens
 * a bottom menu whose Trade button is enabled only when the crabs cover that trade.
 */
package com.daltevik.doggo.views.menu

import com.daltevik.doggo.GameHarness
import com.daltevik.doggo.common.api.game.definitions.event.EventId
import com.daltevik.doggo.common.api.game.definitions.item.Item
import com.daltevik.doggo.common.api.game.definitions.item.ItemType
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.stubserver.StubState
import com.daltevik.doggo.views.actor.generic.DoggoList
import com.daltevik.doggo.views.actor.generic.DoggoTextButton
import com.daltevik.doggo.views.actor.generic.listitem.EventTradeDoggoListItem
import com.daltevik.doggo.views.actor.util.triggerClicked
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class EventTradeListMenuTest {
    private val harness = GameHarness(StubState().apply { eventsActive[EventId.PIRATES] = "ongoing" })

    @After
    fun stop() = harness.stop()

    /**
     * Sets the selection and fires the click on the game thread, then waits until exactly one
     * Trade button exists and returns it; single() would throw if two were present.
     */
    private fun select(index: Int): DoggoTextButton {
        val list = harness.actors().filterIsInstance<DoggoList<EventTradeDoggoListItem>>().single()
        harness.onGame { list.selectedIndex = index; list.triggerClicked() }
        fun trades() = harness.actors().filterIsInstance<DoggoTextButton>().filter { it.text.toString() == "Trade" }
        harness.waitUntil("one bottom menu") { trades().size == 1 }
        return trades().single()
    }

    @Test
    fun theEventsTradesOpenUnselectedAndATradeIsOfferedOnlyWithEnoughEventItems() {
        harness.createPlayer("Rex")
        harness.onGame { GlobalState.doggo = GlobalState.doggo.copy(miscItems = listOf(Item(ItemType.PIRATE_CRAB, 10))) }
        harness.press("Pirates")
        harness.waitUntil("the event trades") { "Pirates Event" in harness.texts() }
        val list = harness.actors().filterIsInstance<DoggoList<EventTradeDoggoListItem>>().single()
        assertEquals(listOf("10->1000 Gold", "50->10 Coins", "100->Purple Dragon"), harness.onGame { list.items.map { list.toString(it) } })
        assertEquals(-1, harness.onGame { list.selectedIndex })
        assertFalse("Trade" in harness.texts())
        assertTrue(" x 10" in harness.texts())

        // The 10 crabs meet the first trade's 10 but not the second's 50.
        assertFalse(select(0).isDisabled)
        assertTrue(select(1).isDisabled)
    }
}
