/*
 * Plays arena jobs end to end against a stub server seeded with four ranked doggos: the
 * leaderboard, refreshing opponents for free and for coins, one battle, and choosing arena skills.
 * Server data is changed and read while holding the StubState's lock. When a test changes server
 * data, it also sets the matching GlobalState copy on the game side so both agree. Every test
 * begins with enterArena, which creates a player and waits for the arena's Set Skills button.
 */
package com.daltevik.doggo.screens.arena

import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.daltevik.doggo.GameHarness
import com.daltevik.doggo.common.api.game.definitions.doggo.DoggoType
import com.daltevik.doggo.common.api.game.definitions.skill.Skill
import com.daltevik.doggo.common.api.game.models.doggo.definitions.DefaultDoggoColor
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.screens.loading.LoadingScreen
import com.daltevik.doggo.stubserver.StubState
import com.daltevik.doggo.stubserver.StubUser
import com.daltevik.doggo.stubserver.newDoggo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class ArenaJobsTest {
    private val state = StubState().apply {
        // Ranks of 1300, 1200, 1100 and 1050 all sit above the new player's 1000, which fixes the
        // expected order in every list below.
        listOf("Bella" to 1300, "Max" to 1200, "Luna" to 1100, "Odie" to 1050).forEach { (name, rank) -> addDoggo(name, rank) }
    }
    private val harness = run {
        // firstTime and the leaderboard are global, so they are reset before the game starts to
        // keep one test's values out of the next.
        LoadingScreen.firstTime = true
        GlobalState.leaderboard = listOf()
        GameHarness(state)
    }

    @After
    fun stop() = harness.stop()

    private fun StubState.addDoggo(name: String, rank: Int) {
        users[name.lowercase()] = StubUser(name, "pw", null, true).apply {
            doggos += newDoggo(name, DoggoType.HUSKY, DefaultDoggoColor[DoggoType.HUSKY]).copy(arenaRank = rank)
        }
    }

    /**
     * This is the stub server's record for the signed-in player, looked up by
     * GlobalState.username; getValue throws if it is missing.
     */
    private val me get() = harness.server.state.users.getValue(GlobalState.username)

    private fun enterArena() {
        harness.createPlayer("Rex")
        harness.press("Arena")
        harness.waitUntil("the arena") { harness.screen is ArenaScreen && "Set Skills" in harness.texts() }
    }

    @Test
    fun theLeaderboardShowsTheServersRanking() {
        enterArena()
        // Each of the top three is shown as its rank, a line break, then its name.
        harness.waitUntil("the top three") { harness.texts().containsAll(listOf("Rank: 1300\nBella", "Rank: 1200\nMax", "Rank: 1100\nLuna")) }
        harness.press("1")
        harness.waitUntil("the leaderboard") { "Leaderboards" in harness.texts() }
        assertEquals(listOf("#1 Bella", "#2 Max", "#3 Luna", "#4 Odie"), harness.rows().takeLast(4))
        harness.press("Weekly Rewards")
        harness.waitUntil("the rewards dialog") { "Rank: #1" in harness.texts() }
    }

    @Test
    fun refreshOpponentsFreeThenForCoins() {
        enterArena()
        // Opponents are listed from the lowest rank up.
        harness.assertSoon(listOf("Odie Rank: 1050", "Luna Rank: 1100", "Max Rank: 1200", "Bella Rank: 1300")) { harness.rows() }
        // A doggo ranked below all the others can only appear if the free refresh fetched a new
        // list.
        synchronized(harness.server.state) { harness.server.state.addDoggo("Nala", 990) }
        harness.press("Free Refresh")
        harness.waitUntil("the new opponents") { "Nala Rank: 990" in harness.rows() }
        // One free refresh uses up the free refreshes.
        assertEquals(0, synchronized(harness.server.state) { me.doggos[0].arenaRefreshesLeft })
        assertTrue("Your Rank: 1000" in harness.texts())
        harness.press("Refresh: 10 Coins")
        // With no coins, the paid refresh shows the not-enough-coins message instead of
        // refreshing.
        harness.waitUntil("the coin shop offer") { "Not enough coins." in harness.texts() }

        synchronized(harness.server.state) { me.coins = 15 }
        // Coins are set to 15 on both the server and the client copy so the two sides agree before
        // the paid refresh.
        harness.onGame { GlobalState.user = GlobalState.user.copy(doggoCoin = 15) }
        synchronized(harness.server.state) { harness.server.state.addDoggo("Toby", 1010) }
        harness.pressTop("Back")
        harness.press("Refresh: 10 Coins")
        harness.waitUntil("the bought opponents") { "Toby Rank: 1010" in harness.rows() }
        // The server charges 10 of the 15 coins, leaving 5, and the client copy must soon show the
        // same.
        assertEquals(5L, synchronized(harness.server.state) { me.coins })
        harness.assertSoon(5L) { GlobalState.user.doggoCoin }
    }

    @Test
    fun battleAnOpponentOnce() {
        enterArena()
        // Level 30 is set on both sides before the fight.
        synchronized(harness.server.state) { me.edit("rex") { it.copy(level = 30) } }
        harness.onGame { GlobalState.doggo = GlobalState.doggo.copy(level = 30) }
        harness.pick("Odie Rank: 1050")
        harness.press("Battle")
        harness.waitUntil("the fight") { "Speed: 1x" in harness.texts() }
        harness.press("Speed: 1x")
        harness.press("Speed: 2x")
        // The victory adds 17 to the player's rank, from 1000 to 1017, and Odie drops by the same
        // 17, from 1050 to 1033.
        harness.waitUntil("the victory", 60) { harness.texts().any { it.startsWith("Victory!") && it.endsWith("+2 Experience\nRank: +17") } }
        harness.waitUntil("the new rank") { GlobalState.doggo.arenaRank == 1017 }
        // The cached leaderboard now holds both new ranks, with 1033 listed above 1017.
        assertEquals(listOf(1300, 1200, 1100, 1033, 1017), harness.onGame { GlobalState.leaderboard.map { it.matchmakingRank } })
        synchronized(harness.server.state) {
            val doggo = me.doggos[0]
            assertEquals("1017 1033 2", "${doggo.arenaRank} ${harness.server.state.user("odie")!!.doggos[0].arenaRank} ${doggo.experience}")
            // Rewards may arrive as gold, coins or an Arena gift box, so only their sum is
            // checked.
            assertTrue(doggo.gold + me.coins + me.giftBox("rex").count { it.fromDisplayName == "Arena" } > 0)
            // The client's gold and coins must match the server's after the fight.
            assertEquals(doggo.gold to me.coins, harness.onGame { GlobalState.doggo.gold to GlobalState.user.doggoCoin })
        }
        harness.press("OK")
        harness.waitUntil("the arena again") { "Your Rank: 1017" in harness.texts() }
        harness.pick("Odie Rank: 1033")
        // Each opponent can be fought only once; its row now shows Odie's new rank.
        assertTrue("Already Battled" in harness.texts())
    }

    private fun activate(skill: Skill): Boolean {
        // Picks the row that starts with the skill's display name. It then touches the last
        // visible Activate or Deactivate button and returns whether that button is disabled.
        harness.pick(harness.rows().first { it.startsWith(skill.display) })
        val button = harness.actors().last { it is TextButton && it.isVisible && it.text.toString() in listOf("Activate", "Deactivate") }
        harness.touch(button)
        return (button as TextButton).isDisabled
    }

    private fun serverSkills() = synchronized(harness.server.state) { me.doggos[0].arenaSkills }

    @Test
    fun setArenaSkills() {
        enterArena()
        harness.press("Set Skills")
        harness.waitUntil("the skills list") { "Set Arena\nSkills" in harness.texts() }
        // At the starting level, Magic Bolt's button is disabled.
        assertTrue(activate(Skill.MAGIC_BOLT))
        activate(Skill.FIRST_AID)
        // The first wait is for the server to store the change, and the second is for the list to
        // show First Aid as active.
        harness.waitUntil("the skill saved") { serverSkills() == listOf(Skill.FIRST_AID) }
        harness.waitUntil("the skill shown active") { "${Skill.FIRST_AID.display} (Active)" in harness.rows() }

        // Level 12 is set on both sides before the three presses below.
        synchronized(harness.server.state) { me.edit("rex") { it.copy(level = 12) } }
        harness.onGame { GlobalState.doggo = GlobalState.doggo.copy(level = 12) }
        activate(Skill.MAGIC_BOLT)
        activate(Skill.FIRE_BALL)
        activate(Skill.FIRST_AID)
        // After the three presses only Fire Ball is on the server, and the list marks no other
        // skill active.
        harness.waitUntil("one active skill kept") { serverSkills() == listOf(Skill.FIRE_BALL) }
        assertTrue(listOf("Fire Ball (Active)", "Magic Bolt", "First Aid").all { it in harness.rows() })
    }
}
