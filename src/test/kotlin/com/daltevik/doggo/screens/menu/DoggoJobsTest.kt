/*
 * Checks doggo management on the selection screen through GameHarness and StubState: adding a
 * doggo, raising the doggo limit with coins, the coin shop when coins fall short, selecting a
 * doggo with its daily bonus and arena refresh, and deleting one. Tests set up users with addUser
 * under the state's lock, log in, then compare the stub server's record with GlobalState and
 * localFile read on the game thread.
 */
package com.daltevik.doggo.screens.menu

import com.daltevik.doggo.GameHarness
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.local.localFile
import com.daltevik.doggo.screens.tower.TowerScreen
import com.daltevik.doggo.stubserver.StubState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class DoggoJobsTest {
    private val state = StubState()
    private val harness = GameHarness(state)

    @After
    fun stop() = harness.stop()

    /**
     * Does not wait after its last press; each caller waits for what the entry opens: the create
     * screen, or a limit question when the user is full.
     */
    private fun openCreateEntry() {
        harness.waitFor("Select Doggo")
        harness.press("+")
        // The button text holds a line break, so it is matched with one.
        harness.press("Create\nDoggo")
    }

    @Test
    fun createAnotherDoggoFromTheSelectionScreen() {
        harness.createPlayer("Rex")
        harness.press("Back")
        openCreateEntry()
        harness.waitFor("Create")
        // rex matches the existing doggo and must be refused within 5 seconds.
        harness.type("rex")
        harness.press("Create")
        harness.waitFor("Doggo name already exists.", 5)
        harness.type("Max")
        harness.press("Create")
        harness.waitUntil("the tower screen") { harness.screen is TowerScreen }
        // The new doggo follows rex, is stored in lower case and becomes the current doggo.
        assertEquals(listOf("rex", "max"), synchronized(state) { state.users.values.single().doggos.map { it.doggoName } })
        assertEquals("max", harness.onGame { GlobalState.doggo.doggoName })
    }

    @Test
    fun raiseTheDoggoLimitWithCoins() {
        // Two doggos at the limit shown as 2/2, with 150 coins.
        val user = synchronized(state) { state.addUser("alice", "secret1", null, false, "Rex", "Bella").also { it.coins = 150 } }
        harness.logIn("alice", "secret1")
        harness.waitFor("2/2 Doggos")
        openCreateEntry()
        harness.waitFor("Increase doggo limit for 100 coins?")
        harness.press("Yes")
        harness.waitFor("Create Doggo")
        // 100 coins buy one more slot: 150 − 100 leaves 50 and the limit goes from 2 to 3, on the
        // server and in the game.
        assertEquals(3 to 50L, synchronized(state) { user.maxDoggos to user.coins })
        assertEquals(3 to 50L, harness.onGame { GlobalState.user.maxDoggos to GlobalState.user.doggoCoin })
    }

    @Test
    fun atTheLimitWithoutCoinsTheCoinShopOpens() {
        // 99 coins is one short of the 100 needed.
        synchronized(state) { state.addUser("alice", "secret1", null, false, "Rex", "Bella").also { it.coins = 99 } }
        harness.logIn("alice", "secret1")
        openCreateEntry()
        harness.waitFor("Needs 100 coins. Buy coins to increase doggo limit?")
        harness.press("Yes")
        harness.waitFor("Buy Coins")
        // Going to the coin shop leaves the server's limit at 2.
        assertEquals(2, synchronized(state) { state.user("alice")!!.maxDoggos })
    }

    @Test
    fun selectADoggoCollectsItsDailyBonusAndRefreshesTheArena() {
        synchronized(state) { state.addUser("alice", "secret1", null, false, "Rex", "Bella") }
        harness.logIn("alice", "secret1")
        harness.waitFor("Select Doggo")
        // > moves from Rex to Bella, so Bella is the doggo selected.
        harness.press(">")
        harness.press("Select")
        harness.waitUntil("the tower screen") { harness.screen is TowerScreen }
        // The gift list fills after the tower screen shows, so it is polled.
        harness.waitUntil("the gift check") { harness.onGame { GlobalState.gifts.isNotEmpty() } }
        assertEquals(listOf("100 Gold"), harness.onGame { GlobalState.gifts.map { it.toString() } })
        // The bonus is recorded once, against bella only, and hasDaily is then cleared on the
        // server.
        assertEquals(mapOf("bella" to 1), synchronized(state) { state.user("alice")!!.bonusDays })
        assertFalse(synchronized(state) { state.user("alice")!!.doggo("bella").hasDaily })
        assertEquals("bella", harness.onGame { GlobalState.doggo.doggoName })
        // Polled because the refreshed value arrives after the tower opens.
        harness.assertSoon(1) { GlobalState.doggo.arenaRefreshesLeft }
        // The choice is remembered per user name in the local file.
        assertEquals("bella", harness.onGame { localFile.selectedDoggo["alice"] })
    }

    @Test
    fun aDoggoWithoutDailyBonusOrFreeRefreshGoesStraightToTheTower() {
        // rex is edited on the server before login, so the game receives it with no daily bonus
        // and one arena refresh left.
        synchronized(state) { state.addUser("alice").edit("rex") { it.copy(hasDaily = false, arenaRefreshesLeft = 1) } }
        harness.logIn("alice", "secret1")
        harness.waitFor("Select Doggo")
        harness.press("Select")
        harness.waitUntil("the tower screen") { harness.screen is TowerScreen }
        // No bonus was collected, and the refresh count stayed at 1.
        assertTrue(synchronized(state) { state.user("alice")!!.bonusDays.isEmpty() })
        assertEquals(1, harness.onGame { GlobalState.doggo.arenaRefreshesLeft })
    }

    @Test
    fun deleteADoggoAfterItsConfirmation() {
        synchronized(state) { state.addUser("alice", "secret1", null, false, "Rex", "Bella") }
        harness.logIn("alice", "secret1")
        harness.waitFor("Select Doggo")
        harness.press("Delete Doggo")
        // The first doggo in the gallery, Rex, is the one offered for deletion.
        harness.waitFor("You will not be able to undo the deletion of Rex.")
        harness.press("Delete")
        // Polled until only Bella and the trailing blank item remain.
        harness.waitUntil("the selection screen without Rex") { "Select Doggo" in harness.texts() && harness.galleryNames() == listOf("Bella", " ") }
        assertEquals(listOf("bella"), synchronized(state) { state.user("alice")!!.doggos.map { it.doggoName } })
        assertTrue(harness.onGame { GlobalState.user.doggos.none { it.doggoName == "rex" } })
    }
}
