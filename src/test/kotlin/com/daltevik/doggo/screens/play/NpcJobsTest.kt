/*
 * Plays the non-combat NPC jobs end to end against a stub server: Bernard's shop, Maya's trades,
 * Reika's forge, quests from the floor NPC and the tower screen's event trade. The GameHarness
 * extensions put a player on a chosen floor and walk it by arrow keys next to an NPC to open its
 * dialog. They also write gold and items into both the server state and GlobalState, so the two
 * start equal. Tests press dialog buttons by their text and compare the server's doggo with the
 * game's. Server data is read under synchronized(server.state) and game data through onGame.
 */
package com.daltevik.doggo.screens.play

import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.daltevik.bsc.controller.EnemyDefeatedController
import com.daltevik.doggo.GameHarness
import com.daltevik.doggo.common.api.game.definitions.battle.Difficulty
import com.daltevik.doggo.common.api.game.definitions.battle.EnemyType
import com.daltevik.doggo.common.api.game.definitions.event.EventId
import com.daltevik.doggo.common.api.game.definitions.doggo.Doggo
import com.daltevik.doggo.common.api.game.definitions.item.Item
import com.daltevik.doggo.common.api.game.definitions.item.ItemType
import com.daltevik.doggo.common.api.game.definitions.quest.Quest
import com.daltevik.doggo.common.api.game.websockets.models.common.floor.TileType
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.global.util.addItem
import com.daltevik.doggo.global.util.getUseMiscItem
import com.daltevik.doggo.screens.play.character.nextLocation
import com.daltevik.doggo.screens.play.npc.quests.eligibleQuests
import com.daltevik.doggo.views.actor.generic.listitem.MayaTradeDoggoListItem
import com.daltevik.doggo.stubserver.StubState
import com.daltevik.doggo.stubserver.StubUser
import com.daltevik.doggo.stubserver.addItem
import com.daltevik.doggo.stubserver.count
import com.daltevik.doggo.stubserver.isEquipable
import com.daltevik.doggo.stubserver.newId
import com.daltevik.doggo.views.actor.generic.DoggoList
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** A new player in the first tower, then on floor [floorIndex] through the game's own floor change. */
fun GameHarness.playOnFloor(floorIndex: Int): GameScreenState {
    createPlayer("Rex")
    enterTower()
    val s = play
    // The floor change starts only once the player has stopped moving on the first floor.
    waitUntil("the first floor idle") { !s.isMoving() }
    if (floorIndex > 0) {
        onGame { s.followupMovement.doFloorTransition(nextFloorIndex = floorIndex) }
        // The wait message counts floors from one, so index 2 reads as floor 3.
        waitUntil("floor ${floorIndex + 1}") { s.floorIndex == floorIndex && !s.isMoving() }
    }
    return s
}

/**
 * True when tile lies on at or on any of its eight neighbours.
 */
fun GameHarness.near(at: Pair<Int, Int>, tile: TileType) =
    (-1..1).any { dx -> (-1..1).any { dy -> play.currentFloor.getTileAt(at.first + dx to at.second + dy) == tile } }

/** Walks with the arrow keys to a tile where [goal] holds. */
fun GameHarness.walk(goal: (Pair<Int, Int>) -> Boolean) {
    // Each round asks stepToward for an arrow action toward a walkable tile meeting goal and
    // checks, on the game thread, whether the tile that action leads to meets goal. Only then does
    // it press the key, so the walk returns right after its last step. It fails after 80 steps
    // without arriving.
    repeat(80) {
        val step = stepToward { play.currentFloor.getTileAt(it).isWalkable() && goal(it) } ?: error("no way there")
        val arrives = onGame { goal(nextLocation(play.player.location, step)) }
        key(step)
        if (arrives) return
    }
    error("did not get there")
}

/**
 * The tests walk away and back again to bring an NPC's dialog up a second time.
 */
fun GameHarness.walkNextTo(tile: TileType) = walk { near(it, tile) }

fun GameHarness.walkAwayFrom(tile: TileType) = walk { !near(it, tile) }

/** The entries of the topmost visible list. */
fun GameHarness.listItems(): List<Any> = onGame { actors().filterIsInstance<DoggoList<*>>().last { it.isVisible && it.stage != null }.items.toList() }

/**
 * Fails unless the stub server holds exactly one user.
 */
fun GameHarness.user(): StubUser = synchronized(server.state) { server.state.users.values.single() }

/**
 * user() takes the same monitor again inside this block, which JVM monitors allow because they are
 * reentrant.
 */
fun GameHarness.serverDoggo() = synchronized(server.state) { user().doggo("rex") }

fun GameHarness.doggo() = onGame { GlobalState.doggo }

/** Gives the doggo [gold] on the server and in the game, as a login would have brought it. */
fun GameHarness.giveGold(gold: Long) {
    synchronized(server.state) { user().edit("rex") { it.copy(gold = gold) } }
    onGame { GlobalState.doggo = GlobalState.doggo.copy(gold = gold) }
}

/** Gives the doggo items on the server and in the game, as a login would have brought them. */
fun GameHarness.give(type: ItemType, amount: Int = 1) {
    // An equipable type gets one new id written to both sides, so server and game items can be
    // matched by id, and other types pass a null id.
    val id = if (type.isEquipable) newId() else null
    synchronized(server.state) { user().edit("rex") { it.addItem(type, amount, id) } }
    onGame { GlobalState.addItem(type, id, amount) }
}

/**
 * A type with no entry counts as zero.
 */
fun GameHarness.amount(type: ItemType) = onGame { GlobalState.getUseMiscItem(type)?.amount ?: 0 }

class NpcJobsTest {
    /**
     * The PIRATES event is set to ongoing in the stub state, which the event trade relies on when
     * it presses Pirates.
     */
    private val harness = GameHarness(StubState().apply { eventsActive[EventId.PIRATES] = "ongoing" })

    @After
    fun stop() = harness.stop()

    /**
     * Opens Bernard's dialog on floor index 2 with 1000 gold, and the "Sell" text shows the dialog
     * is up.
     */
    private fun bernard() {
        harness.playOnFloor(2)
        harness.giveGold(1000)
        harness.walkNextTo(TileType.BERNARD)
        harness.waitUntil("Bernard's dialog") { "Sell" in harness.texts() }
    }

    @Test
    fun bernardBuyTakesGoldAndGivesTheItemEquipmentWithItsNewId() {
        bernard()
        harness.press("Buy")
        harness.pick("Broken Sword")
        harness.pressTop("Buy")
        harness.waitUntil("the sword") { GlobalState.doggo.weapons.isNotEmpty() }
        // The game's sword must carry the same id as the server's.
        assertEquals(harness.serverDoggo().weapons.single().id, harness.doggo().weapons.single().id)
        harness.pick("Blue Potion")
        harness.pressTop("Buy")
        // Typing 3 in the amount picker buys three Blue Potions, which are counted as
        // HP_POTION_LOW.
        harness.type("3")
        harness.pressTop("OK")
        harness.waitUntil("the potions on the server") { harness.serverDoggo().count(ItemType.HP_POTION_LOW) == 3 }
        harness.assertSoon(3) { harness.amount(ItemType.HP_POTION_LOW) }
        // After both purchases the game's gold must match the server's and be below 900, having
        // started at 1000.
        harness.assertSoon(harness.serverDoggo().gold) { GlobalState.doggo.gold }
        assertTrue(harness.doggo().gold < 900)
    }

    @Test
    fun bernardWithAFullBagOpensTheBagShopAndWithoutGoldSaysSo() {
        bernard()
        // Only the game's copy gets a weapon bag limit of zero, and the Yes answer must open the
        // coin shop and add no weapon.
        harness.onGame { GlobalState.doggo = GlobalState.doggo.copy(maxWeaponItems = 0) }
        harness.press("Buy")
        harness.pick("Broken Sword")
        harness.pressTop("Buy")
        harness.waitUntil("the bag question") { harness.texts().any { it.startsWith("Not enough space in") } }
        harness.pressTop("Yes")
        harness.waitUntil("the bag shop") { harness.play.coinShopMenuUi.isShowing }
        assertTrue(harness.doggo().weapons.isEmpty())
        harness.pressTop("Back")
        // With no gold left, the potion purchase is refused with a message.
        harness.giveGold(0)
        harness.pick("Blue Potion")
        harness.pressTop("Buy")
        harness.waitUntil("the gold message") { "Not enough gold." in harness.texts() }
    }

    @Test
    fun bernardSellsSomeThenAll() {
        bernard()
        harness.give(ItemType.HP_POTION_MEDIUM, 5)
        harness.give(ItemType.HP_POTION_LOW)
        val gold = harness.doggo().gold
        harness.press("Sell")
        // List entries show amount and name, so after two are sold the same stack is picked as "3
        // Teal Potion".
        harness.pick("5 Teal Potion")
        harness.pressTop("Sell")
        // The amount picker covers the list's Back.
        harness.pressTop("Back")
        harness.type("2")
        harness.pressTop("OK")
        harness.waitUntil("two sold") { harness.serverDoggo().count(ItemType.HP_POTION_MEDIUM) == 3 }
        assertEquals(3, harness.amount(ItemType.HP_POTION_MEDIUM))
        harness.pick("3 Teal Potion")
        harness.pressTop("Sell All")
        harness.waitUntil("all sold") { harness.serverDoggo().count(ItemType.HP_POTION_MEDIUM) == 0 }
        assertEquals(0, harness.amount(ItemType.HP_POTION_MEDIUM))
        // Selling must raise gold and leave both sides with the same amount.
        assertTrue(harness.doggo().gold > gold)
        assertEquals(harness.serverDoggo().gold, harness.doggo().gold)
        // Backing out of the sell list must leave no rows and no Sell All button on the play
        // screen.
        harness.pick("1 Blue Potion")
        harness.pressTop("Back")
        harness.waitUntil("nothing of the sell list on the play screen") { harness.rows().isEmpty() && "Sell All" !in harness.texts() }
    }

    @Test
    fun mayaTradesTheRequiredItemsForTheTradedOne() {
        // Maya stands on floor index 7.
        harness.playOnFloor(7)
        harness.walkNextTo(TileType.MAYA)
        harness.waitUntil("Maya's dialog") { "Trade" in harness.texts() }
        harness.press("Trade")
        val offer = harness.listItems().first() as MayaTradeDoggoListItem
        val trade = offer.item.tradeType
        // The doggo gets exactly the required amount, so a successful trade leaves zero of it on
        // both sides.
        harness.give(trade.requiredItem, offer.item.requiredAmount)
        harness.pick(offer.toString())
        harness.pressTop("Trade")
        harness.waitUntil("the traded item on the server") { harness.serverDoggo().count(trade.requiredItem) == 0 }
        harness.assertSoon(0) { harness.amount(trade.requiredItem) }
        // The offer is random: the traded item is a stack, or one piece of equipment with its id.
        fun Doggo.held() = (useItems + miscItems).filter { it.type == trade.getItem } + (weapons + armors).filter { it.type == trade.getItem }
        harness.assertSoon(harness.serverDoggo().held()) { GlobalState.doggo.held() }
        val got = harness.doggo().held()
        // Exactly one thing is held, and if it is an Item its amount is above zero.
        assertTrue(got.single().let { it !is Item || it.amount > 0 })
    }

    /**
     * Forges a Golem Sword on floor index 12 with 25000 gold and 200 GOLEM_PEBBLE. The checks
     * expect both to be used up exactly, on the server and in the game.
     */
    private fun reika(serverBagFull: Boolean) {
        harness.playOnFloor(12)
        harness.giveGold(25000)
        harness.give(ItemType.GOLEM_PEBBLE, 200)
        // With serverBagFull only the server's weapon bag limit is zero, so the game's own checks
        // still pass and Success! appears.
        if (serverBagFull) synchronized(harness.server.state) { harness.user().edit("rex") { it.copy(maxWeaponItems = 0) } }
        harness.walkNextTo(TileType.REIKA)
        harness.waitUntil("Reika's dialog") { "Forge" in harness.texts() }
        harness.press("Forge")
        harness.pick("Golem Sword")
        harness.pressTop("Forge")
        harness.waitUntil("the forge done") { "Success!" in harness.texts() }
        assertEquals(0, harness.amount(ItemType.GOLEM_PEBBLE))
        assertEquals(0L, harness.doggo().gold)
        assertEquals(0, harness.serverDoggo().count(ItemType.GOLEM_PEBBLE))
        assertEquals(0L, harness.serverDoggo().gold)
    }

    @Test
    fun reikaForgesGoldAndItemsIntoTheForgedItem() {
        reika(serverBagFull = false)
        // The forged sword's id must be the same on both sides.
        assertEquals(harness.serverDoggo().weapons.single().id, harness.doggo().weapons.single { it.type == ItemType.GOLEM_SWORD }.id)
    }

    @Test
    fun reikaSendsTheForgedItemToTheGiftBoxWhenTheServerSaysSo() {
        reika(serverBagFull = true)
        // With the server's bag full, the sword is expected as a gift while the weapon list stays
        // empty.
        harness.waitUntil("the gift") { GlobalState.gifts.any { it.itemType == ItemType.GOLEM_SWORD } }
        assertTrue(harness.doggo().weapons.isEmpty())
    }

    @Test
    fun aQuestStartsCountsItsKillsCompletesAndOpensWhatDependsOnIt() {
        val s = harness.playOnFloor(0)
        harness.walkNextTo(TileType.NPC)
        harness.waitUntil("the quest offer") { "Accept" in harness.texts() }
        harness.pressTop("Accept")
        harness.waitUntil("the quest on the server") { Quest.STONE_INTRO in harness.serverDoggo().questInProgress }
        // Three EASY slime kills are reported straight to EnemyDefeatedController, and the
        // progress text then ends in 3/3.
        repeat(3) { harness.onGame { EnemyDefeatedController(s.screen).enemyDefeated(Difficulty.EASY, EnemyType.SLIME, 1) } }
        harness.waitUntil("the progress") { harness.texts().any { it.endsWith("3/3") } }
        harness.assertSoon(mapOf(EnemyType.SLIME to 3)) { harness.serverDoggo().questInProgress[Quest.STONE_INTRO] }
        // Walks away and back so the NPC's dialog comes up again, now with Complete.
        harness.walkAwayFrom(TileType.NPC)
        harness.walkNextTo(TileType.NPC)
        harness.waitUntil("the complete button") { "Complete" in harness.texts() }
        val gold = harness.doggo().gold
        harness.pressTop("Complete")
        harness.waitUntil("the quest completed on the server") { Quest.STONE_INTRO in harness.serverDoggo().questCompleted }
        // Completion pays 50 gold and marks the quest completed in the game as well as on the
        // server.
        harness.assertSoon(gold + 50 to true) { GlobalState.doggo.gold to (Quest.STONE_INTRO in GlobalState.doggo.questCompleted) }
        assertEquals(harness.serverDoggo().gold, harness.doggo().gold)
        // With STONE_INTRO completed, STOLEN_KEYSTONE1 must be in the first part of
        // eligibleQuests' result.
        assertTrue(harness.onGame { Quest.STOLEN_KEYSTONE1 in eligibleQuests(s.tower).first })
    }

    @Test
    fun mayaAndReikaRefuseWhatThePlayerCannotPay() {
        harness.playOnFloor(7)
        harness.walkNextTo(TileType.MAYA)
        harness.waitUntil("Maya's dialog") { "Trade" in harness.texts() }
        harness.press("Trade")
        val offer = harness.listItems().first() as MayaTradeDoggoListItem
        // Nothing required was given, so Maya refuses and names the item, and the offer stays
        // listed.
        harness.pick(offer.toString())
        harness.pressTop("Trade")
        harness.waitUntil("Maya's refusal") { "Not enough of required item ${offer.item.tradeType.requiredItem.display}." in harness.texts() }
        harness.pressTop("OK")
        assertTrue(offer.toString() in harness.listItems().map { it.toString() })
        harness.pressTop("Back")
        val s = harness.play
        // Jumps straight to floor index 12 rather than replaying playOnFloor.
        harness.onGame { s.followupMovement.doFloorTransition(nextFloorIndex = 12) }
        harness.waitUntil("Reika's floor") { s.floorIndex == 12 && !s.isMoving() }
        harness.walkNextTo(TileType.REIKA)
        harness.waitUntil("Reika's dialog") { "Forge" in harness.texts() }
        harness.press("Forge")
        harness.pick("Golem Sword")
        // The setups add up, each pairing with one refusal text. With no gold and no pebbles the
        // forge fails on gold. Adding gold alone makes it fail on items. Adding pebbles and a game
        // weapon bag limit of zero brings up the space question, which ends in "?" and is answered
        // No, while the others get OK.
        listOf<() -> Unit>({ }, { harness.giveGold(25000) }, { harness.give(ItemType.GOLEM_PEBBLE, 200); harness.onGame { GlobalState.doggo = GlobalState.doggo.copy(maxWeaponItems = 0) } })
            .zip(listOf("Not enough gold.", "Not enough of required items.", "Not enough space in Weapon bag. Buy more room?"))
            .forEach { (setUp, refusal) ->
                setUp()
                harness.pressTop("Forge")
                harness.waitUntil(refusal) { refusal in harness.texts() }
                harness.pressTop(if (refusal.endsWith("?")) "No" else "OK")
            }
        // None of the refusals may change the server's gold, pebbles or weapons.
        assertEquals(25000L, harness.serverDoggo().gold)
        assertEquals(200, harness.serverDoggo().count(ItemType.GOLEM_PEBBLE))
        assertTrue(harness.serverDoggo().weapons.isEmpty())
    }

    @Test
    fun aDailyQuestNamesItsKillsCountsThemFoldedAndClosesForTheDay() {
        val s = harness.playOnFloor(0)
        // Marks the listed quests and every STOLEN_KEYSTONE quest completed on both sides, after
        // which the NPC's offer is expected to be a daily quest.
        val done = Quest.entries.filter { it.name in listOf("STONE_INTRO", "GOBLIN_SABOTEURS", "WEB_OF_DECEIT", "SKELETON_LAMENT", "HEART_OF_THE_GOLEM") || it.name.startsWith("STOLEN_KEYSTONE") }.toSet()
        synchronized(harness.server.state) { harness.user().edit("rex") { it.copy(questCompleted = done) } }
        harness.onGame { GlobalState.doggo = GlobalState.doggo.copy(questCompleted = done) }
        harness.walkNextTo(TileType.NPC)
        harness.waitUntil("a daily quest") { "Accept" in harness.texts() }
        // The offer text must begin with the daily wording and contain a digit for the kill count.
        assertTrue(harness.texts().any { it.startsWith("Daily task: defeat ") && it.endsWith(".") && it.any(Char::isDigit) })
        harness.pressTop("Accept")
        harness.waitUntil("the quest on the server") { harness.serverDoggo().questInProgress.isNotEmpty() }
        val quest = harness.serverDoggo().questInProgress.keys.single()
        assertTrue(quest.isRecurring)
        // Reports exactly the required count of each enemy, so the server progress must end equal
        // to quest.required.
        harness.onGame { quest.required.forEach { (enemy, count) -> repeat(count) { EnemyDefeatedController(s.screen).enemyDefeated(Difficulty.EASY, enemy, 1) } } }
        harness.waitUntil("the kills on the server") { harness.serverDoggo().questInProgress[quest] == quest.required }
        harness.waitUntil("the quest done") { "Quest Complete!" in harness.texts() }
        harness.walkAwayFrom(TileType.NPC)
        harness.walkNextTo(TileType.NPC)
        harness.waitUntil("the complete button") { "Complete" in harness.texts() }
        harness.pressTop("Complete")
        harness.waitUntil("the quest completed on the server") { quest !in harness.serverDoggo().questInProgress }
        harness.walkAwayFrom(TileType.NPC)
        harness.walkNextTo(TileType.NPC)
        // After completing, the NPC only says "Thanks again." and offers nothing to accept.
        harness.waitUntil("the goodbye for today") { "Thanks again." in harness.texts() }
        assertTrue("Accept" !in harness.texts())
    }

    @Test
    fun anEventTradeFromTheTowerScreenTakesItemsAndGivesTheReward() {
        // Stays on the tower screen after creating the player, and the trade is reached through
        // its Pirates button.
        harness.createPlayer("Rex")
        harness.give(ItemType.PIRATE_CRAB, 110)
        harness.press("Pirates")
        // "10->1000 Gold" is expected to take 10 crabs for 1000 gold, leaving 100 of the 110.
        harness.pick("10->1000 Gold")
        harness.pressTop("Trade")
        harness.waitUntil("the gold on the server") { harness.serverDoggo().gold == 1000L }
        harness.assertSoon(1000L to 100) { GlobalState.doggo.gold to harness.amount(ItemType.PIRATE_CRAB) }
        // The single "100->" offer uses the remaining 100 crabs and sends a PURPLE_DRAGON to the
        // gift box.
        harness.pick(harness.listItems().map { it.toString() }.single { it.startsWith("100->") })
        harness.pressTop("Trade")
        harness.waitUntil("the pet in the gift box") { GlobalState.gifts.any { it.itemType == ItemType.PURPLE_DRAGON } }
        harness.assertSoon(0) { harness.amount(ItemType.PIRATE_CRAB) }
        assertEquals(0, harness.serverDoggo().count(ItemType.PIRATE_CRAB))
        harness.pick("10->1000 Gold")
        // With no crabs left, the first offer's Trade button must be disabled.
        assertTrue(harness.actors().filterIsInstance<TextButton>().last { it.text.toString() == "Trade" }.isDisabled)
    }
}
