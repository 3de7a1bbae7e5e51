/*
 * Plays the single-player tower flow end to end through one GameHarness and touches only keys,
 * taps and swipes on the live stage. Each test creates a player, may change the doggo, picks a
 * difficulty in the tower screen's drop-down and enters the tower. It then checks the resulting
 * GameScreenState, the on-screen texts and the stub server's copy of the doggo. Shared helpers
 * find actors by label or by drawn texture, jump to the boss floor through the game's own floor
 * change, and walk the doggo into enemies until it dies. Most game-side reads and writes go
 * through harness.onGame, and the harness is stopped after every test.
 */
package com.daltevik.doggo.screens.play

import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.scenes.scene2d.ui.Button
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.scenes.scene2d.ui.Touchpad
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable
import com.daltevik.doggo.GameHarness
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.calcMaxHp
import com.daltevik.doggo.calcMaxMp
import com.daltevik.doggo.common.api.game.definitions.battle.Difficulty
import com.daltevik.doggo.common.api.game.definitions.doggo.Doggo
import com.daltevik.doggo.common.api.game.definitions.doggo.levelingExp
import com.daltevik.doggo.common.api.game.definitions.item.ItemType
import com.daltevik.doggo.common.api.game.definitions.maya.enemyToMisc
import com.daltevik.doggo.common.api.game.definitions.shop.shopPrice
import com.daltevik.doggo.common.api.game.definitions.skill.Skill
import com.daltevik.doggo.common.api.game.websockets.models.common.GameScreenAction
import com.daltevik.doggo.common.api.game.websockets.models.common.floor.Tower
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.local.localFile
import com.daltevik.doggo.screens.cutscene.CutsceneScreen
import com.daltevik.doggo.screens.menu.MenuScreen
import com.daltevik.doggo.screens.play.PlayUi.give
import com.daltevik.doggo.screens.play.movement.controls.ControlsType
import com.daltevik.doggo.screens.play.room.BossRoom
import com.daltevik.doggo.screens.play.room.ChestState
import com.daltevik.doggo.screens.play.room.IRoom
import com.daltevik.doggo.screens.play.room.RoomBuilder
import com.daltevik.doggo.screens.tower.TowerScreen
import com.daltevik.doggo.screens.tower.maxFloors
import com.daltevik.doggo.screens.tower.recommendedLevel
import com.daltevik.doggo.screens.play.character.nextLocation
import com.daltevik.doggo.stubserver.addItem
import com.daltevik.doggo.views.actor.generic.DoggoSelectBox
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class TowerJobsTest {
    /**
     * JUnit 4 makes a new instance for each test method, so every test gets its own harness and
     * game.
     */
    private val harness = GameHarness()

    /**
     * Runs after every test, including one whose assertion threw, so each harness is stopped.
     */
    @After
    fun stop() = harness.stop()

    /**
     * single throws when zero or several TextButtons show this text, so a missing or duplicated
     * label fails here instead of tapping the wrong button.
     */
    private fun button(text: String) = harness.actors().filterIsInstance<TextButton>().single { it.text.toString() == text }

    /** Opens the drop-down offering [item] and taps its row. */
    private fun choose(item: Any) {
        // The box is found by what it offers, not by its position, and single requires exactly one
        // select box to contain the item.
        val box = harness.actors().filterIsInstance<DoggoSelectBox<*>>().single { it.items.contains(item) }
        // The first touch opens the drop-down, which makes its scroll pane's list the thing to tap
        // next.
        harness.touch(box)
        val list = harness.onGame { box.scrollPane.list }
        // Rows run down from the list's top edge while stage y grows upward, so a row's centre
        // sits at height minus (index + 0.5) rows. For example, index 2 with itemHeight 20 in a
        // list 100 high is tapped at y = 100 - 2.5 * 20 = 50.
        harness.touch(list, list.width / 2, list.height - (list.items.indexOf(item) + 0.5f) * list.itemHeight)
    }

    /**
     * The default change leaves the doggo as it is; callers use it to set experience, level or
     * items.
     */
    private fun play(difficulty: Difficulty = Difficulty.EASY, change: (Doggo) -> Doggo = { it }): GameScreenState {
        harness.createPlayer("Rex")
        // give runs before the difficulty is picked and the tower entered, so the run starts with
        // the changed doggo.
        harness.give(change)
        choose(difficulty)
        harness.enterTower()
        return harness.play
    }

    /**
     * The texture comes as a lambda so it is fetched inside onGame rather than read directly on
     * the test thread.
     */
    private fun tapTexture(texture: () -> com.badlogic.gdx.graphics.Texture) {
        // Matches an Image that shows the texture or a Button whose up style draws it. The
        // comparison is by identity (===), so it must be the same Texture instance the assets
        // hold.
        val actor = harness.actors().first { ((it as? Image)?.drawable as? TextureRegionDrawable)?.region?.texture === harness.onGame(texture) ||
            ((it as? Button)?.style?.up as? TextureRegionDrawable)?.region?.texture === harness.onGame(texture) }
        // When the match is an Image inside a Button, the parent is touched so the tap lands on
        // the button itself.
        harness.touch(if (actor.parent is Button) actor.parent else actor)
    }

    /** On the last floor through the game's own floor change, with the boss down to 1 HP as a precondition. */
    private fun bossRoom(s: GameScreenState): BossRoom {
        // Starts the game's own floor change straight to index maxFloors() - 1 instead of climbing
        // every staircase; with 5 floors the target is index 4.
        harness.onGame { s.followupMovement.doFloorTransition(nextFloorIndex = s.tower.maxFloors() - 1) }
        // Waits for both the new index and the end of movement, so the next input isn't sent while
        // the player still moves.
        harness.waitUntil("the boss floor") { s.floorIndex == s.tower.maxFloors() - 1 && !s.isMoving() }
        // The cast throws if the last floor's current room is not a BossRoom. Boss HP 1 lets a
        // single hit finish it.
        return harness.onGame { (s.currentFloor.currentRoom() as BossRoom).also { it.boss.stats.hp = 1 } }
    }

    private fun dieByAnEnemy(s: GameScreenState) {
        // With 1 HP, any enemy hit brings the doggo to zero.
        harness.onGame { GlobalState.currentHp = 1 }
        // At most 200 turns; if HP is still above zero after them, error fails the test.
        repeat(200) {
            if (harness.onGame { GlobalState.currentHp } <= 0) return
            // step is the next move toward a tile holding an enemy, or null when no such path is
            // found.
            val step = harness.stepToward { s.currentFloor.getEnemyAt(it) != null }
            // When the step would land on an enemy, PASS is sent instead, so the doggo waits for
            // the enemy's hit rather than attacking it.
            val attack = step != null && harness.onGame { s.currentFloor.getEnemyAt(nextLocation(s.player.location, step)) != null }
            harness.key(if (attack) GameScreenAction.PASS else step ?: GameScreenAction.PASS)
        }
        error("still alive")
    }

    @Test
    fun enterATowerAtAChosenDifficultyWhileALockedOneStaysLocked() {
        harness.createPlayer()
        // A new player has only the first tower open, so the next tower must show Single Player
        // disabled.
        harness.press(">")
        // The < arrow turning enabled is taken as the sign that the next tower is on screen.
        harness.waitUntil("the next tower") { !button("<").isDisabled }
        assertTrue(button("Single Player").isDisabled)
        // Pressing the disabled button must not leave the tower screen, which the TowerScreen
        // check below confirms.
        harness.press("Single Player")
        harness.press("<")
        harness.waitUntil("the first tower") { !button(">").isDisabled }
        assertTrue(harness.screen is TowerScreen)
        choose(Difficulty.HARD)
        // The recommended-level label must follow the chosen difficulty for the Stone tower.
        assertTrue("Recommended Level: ${recommendedLevel(Tower.STONE, Difficulty.HARD)}" in harness.texts())
        harness.press("Single Player")
        harness.waitUntil("the start cutscene") { harness.screen is CutsceneScreen }
        // 30 gives this wait its own limit, since the start cutscene plays before the first floor
        // appears.
        harness.waitUntil("the first floor", 30) { harness.screen is GameScreen }
        val s = harness.play
        // Tower, difficulty and floor index are compared as one list so a failure shows all three.
        assertEquals(listOf(Tower.STONE, Difficulty.HARD, 0), listOf(s.tower, s.difficulty, s.floorIndex))
        // The chosen difficulty is also saved in the local file, keyed by the user-and-doggo name.
        assertEquals(Difficulty.HARD, localFile.towerDifficulty[harness.onGame { GlobalState.userDoggoName() }]?.difficulty)
    }

    @Test
    fun moveWithTheKeysAndTheDPadWallsBlockDoorsAndStairsLeadOn() {
        val s = play()
        val start = harness.onGame { s.player.location }
        harness.key(GameScreenAction.UP)
        // UP adds one to the second coordinate, so a player at (3, 4) ends at (3, 5).
        assertEquals(start.first to start.second + 1, harness.onGame { s.player.location })
        // The D-pad tap is sent only after the first step has finished moving.
        harness.waitUntil("the player to stand still") { !s.isMoving() }
        tapTexture { assets.menuTextures.dPadRightDefault }
        // The D-pad's right button adds one to the first coordinate, just like the RIGHT key.
        assertEquals(start.first + 1 to start.second + 1, harness.onGame { s.player.location })
        val room = harness.onGame { s.currentFloor.currentRoom() }
        // Walks to offset (1, 2) from the room's origin; the LEFT key then must not move the
        // player, because the tile at offset (0, 2) blocks it.
        harness.walkTo(room.location.first + 1 to room.location.second + 2)
        harness.key(GameScreenAction.LEFT)
        assertEquals(room.location.first + 1 to room.location.second + 2, harness.onGame { s.player.location })
        // doors maps each door location to the pair of rooms it joins; this takes a door whose
        // pair includes the current room.
        val door = harness.onGame { s.currentFloor.doors.entries.first { s.currentFloor.currentRoom in it.value.toList() }.key }
        val before = s.currentFloor.currentRoom
        harness.walkTo(door)
        // Stepping onto the door must make a different room current.
        assertNotEquals(before, s.currentFloor.currentRoom)
        // firstNotNullOf takes the first room that has exit stairs and throws if none does;
        // standing on them must lead to floor index 1.
        harness.walkTo(harness.onGame { s.currentFloor.rooms.values.firstNotNullOf { it.getExitStairsLocation() } })
        harness.waitUntil("the second floor") { s.floorIndex == 1 && !s.isMoving() }
    }

    @Test
    fun moveWithTheSwipeJoystick() {
        harness.createPlayer()
        // The controls type is saved before entering the tower, so the run starts with the swipe
        // joystick.
        harness.onGame { localFile.saveControlsType(ControlsType.SWIPE_JOYSTICK) }
        harness.enterTower()
        val s = harness.play
        // Fixes the viewport at 220 by 452 so the stage points below map to known screen points;
        // (110, 230) is near the middle.
        harness.onGame { s.stage.viewport.update(220, 452, true) }
        // The stage's touch methods take screen coordinates, so stage points are converted first.
        fun screen(x: Float, y: Float) = s.stage.stageToScreenCoordinates(Vector2(x, y))
        fun swipe(dx: Float, dy: Float): Pair<Int, Int> {
            // Besides standing still, more than 0.2 of timeSinceLastAction must pass, which keeps
            // each swipe apart from the previous action.
            harness.waitUntil("the player to stand still") { !s.isMoving() && s.movementState.timeSinceLastAction > 0.2f }
            val start = harness.onGame { s.player.location }
            // After the touch-down, the touchpad is read as the stage's last actor.
            harness.onGame { screen(110f, 230f).let { s.stage.touchDown(it.x.toInt(), it.y.toInt(), 0, 0) } }
            val pad = harness.onGame { s.stage.actors.last() as Touchpad }
            // The drag is sent only after the touchpad has been laid out.
            harness.waitUntil("the touchpad drawn") { !pad.needsLayout() }
            harness.onGame {
                // The drag and the release happen at the same point, so the swipe's offset is
                // exactly (dx, dy).
                screen(110f + dx, 230f + dy).let { s.stage.touchDragged(it.x.toInt(), it.y.toInt(), 0); s.stage.touchUp(it.x.toInt(), it.y.toInt(), 0, 0) }
            }
            // Returns how far the player moved, as (dx, dy) in tiles.
            return harness.onGame { s.player.location.first - start.first to s.player.location.second - start.second }
        }
        // A 40-unit drag right moves one tile in x, 40 up moves one tile in y, and a touch with no
        // drag moves nothing.
        assertEquals(1 to 0, swipe(40f, 0f))
        assertEquals(0 to 1, swipe(0f, 40f))
        assertEquals(0 to 0, swipe(0f, 0f))
    }

    @Test
    fun walkingIntoAnEnemyDefeatsItAndItsRewardsReachTheDoggo() {
        val s = play()
        // Takes the first enemy across all rooms of the floor.
        val enemy = harness.onGame { s.currentFloor.rooms.values.flatMap { it.enemies }.first() }
        harness.defeat(enemy)
        // Waits until the server shows experience and the client's copy equals it, so both sides
        // have applied the kill.
        harness.waitUntil("the rewards") { harness.serverDoggo().experience > 0 && GlobalState.doggo.experience == harness.serverDoggo().experience }
        harness.assertAgreeSoon({ harness.serverDoggo().gold to harness.serverDoggo().miscItems }) { GlobalState.doggo.gold to GlobalState.doggo.miscItems }
        // The kill gives exactly one misc item: the one enemyToMisc maps from the enemy's type.
        assertEquals(listOf(enemyToMisc[enemy.type]), harness.serverDoggo().miscItems.map { it.type })
    }

    @Test
    fun openAChestAndItsRewardsReachTheDoggo() {
        val s = play()
        val room = harness.onGame {
            // A room reachable from the current one is rebuilt so the test controls what it holds.
            val id = s.currentFloor.hasAccessTo(s.currentFloor.currentRoom).first()
            val old = s.currentFloor.rooms.getValue(id)
            // Uses the Stone tower's first room layout with a 'C' put at row 9, column 5 and every
            // 'e' cell blanked, so the rebuilt room holds the single chest checked below.
            val layout = assets.towerLayouts.getValue(Tower.STONE).roomLayouts.first().layout
                .mapIndexed { row, line -> line.mapIndexed { col, c -> if (row == 9 && col == 5) 'C' else if (c == 'e') ' ' else c } }
            // Keeps the old room's location and door types, and the new room replaces the old one
            // under the same id in the floor's map.
            RoomBuilder(s, layout, old.location, old.doorTypes, emptyList()).build()
                .also { @Suppress("UNCHECKED_CAST") (s.currentFloor.rooms as MutableMap<Int, IRoom>)[id] = it }
        }
        val chest = room.chests.single()
        // into = true walks onto the chest's own tile, which opens it.
        harness.walkTo(chest.location, into = true)
        // This chest gives 50 gold, and both client and server must show it.
        harness.waitUntil("the chest's rewards") { GlobalState.doggo.gold == 50L && harness.serverDoggo().gold == 50L }
        assertEquals(ChestState.OPEN, chest.state)
        harness.assertAgreeSoon({ harness.serverDoggo().useItems }) { GlobalState.doggo.useItems }
        // The chest's only use item is one low HP potion.
        assertEquals(listOf(ItemType.HP_POTION_LOW), harness.onGame { GlobalState.doggo.useItems.map { it.type } })
    }

    @Test
    fun levelUpWhenTheExperienceIsEnough() {
        // Starts one experience point short of levelingExp(1), so any kill that gives experience
        // reaches level 2.
        val s = play { it.copy(experience = levelingExp(1) - 1) }
        // Max HP and MP are captured before the kill to compare after the level rises.
        val (hp, mp) = harness.onGame { calcMaxHp() to calcMaxMp() }
        harness.defeat(harness.onGame { s.currentFloor.rooms.values.flatMap { it.enemies }.first() })
        harness.waitUntil("level 2") { GlobalState.doggo.level == 2 && "Level Up!" in harness.texts() }
        harness.assertSoon(2) { harness.serverDoggo().level }
        harness.assertAgreeSoon({ GlobalState.doggo.experience }) { harness.serverDoggo().experience }
        harness.onGame {
            assertTrue(calcMaxHp() > hp && calcMaxMp() > mp)
            // The level up fills MP to the new maximum.
            assertEquals(calcMaxMp(), GlobalState.currentMp)
        }
        // The top menu must show the new level and the HP against the new maximum.
        harness.waitUntil("the top menu") { "2" in harness.texts() && "HP: ${GlobalState.currentHp} / ${calcMaxHp()}" in harness.texts() }
    }

    @Test
    fun dieThenUseAReviveAndPlayOn() {
        // Two revives, so exactly one is left after use.
        val s = play { it.addItem(ItemType.REVIVE, 2) }
        dieByAnEnemy(s)
        harness.waitUntil("the dead menu") { "Use One Revive" in harness.texts() }
        harness.press("Use One Revive")
        // The revive restores HP to the maximum right away, without waiting for the server.
        assertEquals(harness.onGame { calcMaxHp() }, harness.onGame { GlobalState.currentHp })
        // The server's count drops from 2 to 1 first, then the client's copy must follow.
        harness.waitUntil("the server") { harness.serverDoggo().useItems.single().amount == 1 }
        harness.assertSoon(1) { GlobalState.doggo.useItems.single().amount }
        harness.waitUntil("the dead menu gone") { "Use One Revive" !in harness.texts() }
        val at = harness.onGame { s.player.location }
        // Steps to any free neighbouring tile, and !! fails if none exists. Moving proves that
        // input works again after the revive.
        harness.key(harness.stepToward { it != at && s.currentFloor.getEnemyAt(it) == null }!!)
        assertNotEquals(at, harness.onGame { s.player.location })
    }

    @Test
    fun dieThenBuyAReviveWithCoins() {
        val s = play()
        val price = shopPrice(ItemType.REVIVE)
        // The stub server's state is changed under its own lock. Coins are set to the price plus
        // 5.
        synchronized(harness.server.state) { harness.server.state.users.values.single().coins = price + 5 }
        // The client's copy of the user gets the same coin count.
        harness.onGame { GlobalState.user = GlobalState.user.copy(doggoCoin = price + 5) }
        dieByAnEnemy(s)
        harness.waitUntil("the dead menu") { "Buy Revive $price coins" in harness.texts() }
        harness.press("Buy Revive $price coins")
        assertEquals(harness.onGame { calcMaxHp() }, harness.onGame { GlobalState.currentHp })
        // Paying the price leaves (price + 5) - price = 5 coins.
        assertEquals(5L, harness.onGame { GlobalState.user.doggoCoin })
        harness.waitUntil("the server") { synchronized(harness.server.state) { harness.server.state.users.values.single().coins } == 5L }
    }

    @Test
    fun aDeadDoggoTakesNoInputAndWithoutCoinsIsOfferedCoins() {
        val s = play()
        dieByAnEnemy(s)
        val price = shopPrice(ItemType.REVIVE)
        harness.waitUntil("the dead menu") { "Buy Revive $price coins" in harness.texts() }
        val at = harness.onGame { s.player.location }
        // A key pressed while dead must not move the player.
        harness.key(harness.stepToward { it != at }!!)
        assertEquals(at, harness.onGame { s.player.location })
        tapTexture { assets.menuTextures.hamburgerMenu }
        // The hamburger tap must not open the pause menu while the dead menu is up.
        assertTrue("Settings" !in harness.texts())
        harness.press("Buy Revive $price coins")
        // No coins are given in this test, so the buy button turns into an offer to buy coins.
        harness.waitUntil("the offer") { "Needs $price Coins. Buy coins for revive?" in harness.texts() }
        harness.press("Yes")
        harness.waitUntil("the coin shop") { "Buy Coins" in harness.texts() }
        // HP stays at 0 while the coin shop is open.
        assertEquals(0, harness.onGame { GlobalState.currentHp })
    }

    @Test
    fun dieThenLeaveTheTower() {
        dieByAnEnemy(play())
        harness.waitUntil("the dead menu") { "Leave Tower" in harness.texts() }
        // Leaving from the dead menu returns to the tower screen.
        harness.press("Leave Tower")
        harness.waitUntil("the tower screen") { harness.screen is TowerScreen }
    }

    @Test
    fun dieThenLogOut() {
        dieByAnEnemy(play())
        harness.waitUntil("the dead menu") { "Rage Quit?" in harness.texts() }
        // This option logs out, back to the menu screen's Start button.
        harness.press("Rage Quit?")
        harness.waitUntil("the start screen") { harness.screen is MenuScreen && "Start" in harness.texts() }
    }

    @Test
    fun thePauseMenuSettingsMoveTheDPadToTheLeft() {
        val s = play()
        tapTexture { assets.menuTextures.hamburgerMenu }
        // The pause menu is open only when all four entries are on screen.
        harness.waitUntil("the pause menu") { listOf("Floor 1", "Settings", "Leave Tower", "Logout").all { it in harness.texts() } }
        harness.press("Settings")
        harness.waitUntil("the settings") { "Controls" in harness.texts() }
        choose(ControlsType.LEFT_DPAD)
        // Choosing in the drop-down saves the controls type to the local file at once.
        assertEquals(ControlsType.LEFT_DPAD, localFile.controlsType)
        // The first Back, through pressTop, closes the settings; the second closes the pause menu.
        harness.pressTop("Back")
        harness.waitUntil("the pause menu again") { "Controls" !in harness.texts() }
        harness.press("Back")
        harness.waitUntil("the pause menu closed") { "Leave Tower" !in harness.texts() }
        val left = harness.actors().first { ((it as? Button)?.style?.up as? TextureRegionDrawable)?.region?.texture === assets.menuTextures.dPadLeftDefault }
        // With LEFT_DPAD, the D-pad's left button sits at x = 5.
        assertEquals(5f, left.x)
        val at = harness.onGame { s.player.location }
        tapTexture { assets.menuTextures.dPadUpDefault }
        // The moved D-pad still steps the player one tile up.
        assertEquals(at.first to at.second + 1, harness.onGame { s.player.location })
    }

    @Test
    fun thePauseMenuLeavesTheTower() {
        play()
        tapTexture { assets.menuTextures.hamburgerMenu }
        harness.waitUntil("the pause menu") { "Leave Tower" in harness.texts() }
        harness.press("Leave Tower")
        harness.waitUntil("the tower screen") { harness.screen is TowerScreen }
    }

    @Test
    fun thePauseMenuLogsOut() {
        play()
        tapTexture { assets.menuTextures.hamburgerMenu }
        harness.waitUntil("the pause menu") { "Logout" in harness.texts() }
        harness.press("Logout")
        harness.waitUntil("the start screen") { harness.screen is MenuScreen && "Start" in harness.texts() }
    }

    @Test
    fun beatingTheBossBelowImpossibleUnlocksNoTower() {
        // HARD at level 40 on the boss floor. Beating the boss below IMPOSSIBLE must leave Stone
        // as the only unlocked tower.
        harness.defeat(bossRoom(play(Difficulty.HARD) { it.copy(level = 40) }).boss)
        // The kill is counted as reported once server and client agree on a non-zero experience.
        harness.waitUntil("the kill reported") { harness.serverDoggo().experience > 0 && GlobalState.doggo.experience == harness.serverDoggo().experience }
        assertEquals(setOf(Tower.STONE), harness.serverDoggo().towersUnlocked)
        assertEquals(setOf(Tower.STONE), harness.onGame { GlobalState.doggo.towersUnlocked })
    }

    @Test
    fun anEquippedAutoItemMovesThePlayerUntilAKeyPausesIt() {
        // Adds one BASIC_AUTO_DOGGO with id "auto" and equips it by that id.
        val s = play { it.addItem(ItemType.BASIC_AUTO_DOGGO, 1, "auto").copy(equippedIds = listOf("auto")) }
        val start = harness.onGame { s.player.location }
        harness.waitUntil("the player to move by itself") { s.player.location != start }
        // PASS is a player key, which pauses the auto movement.
        harness.key(GameScreenAction.PASS)
        // The key whose presence in GlobalState.buffDurations marks the pause.
        val paused = null to Skill.NO_AUTO
        val at = harness.onGame { s.player.location }
        harness.waitUntil("the pause to end") {
            // check throws if the player moved while the pause entry is still present.
            check(s.player.location == at || paused !in GlobalState.buffDurations) { "moved while paused" }
            paused !in GlobalState.buffDurations
        }
        // After the pause entry is gone, the auto movement must start again.
        harness.waitUntil("the player to move again") { s.player.location != at }
    }

    @Test
    fun beatTheBossOnImpossibleThenFinishTheLastFloor() {
        val room = bossRoom(play(Difficulty.IMPOSSIBLE) { it.copy(level = 40) })
        harness.defeat(room.boss)
        // Beating the boss on IMPOSSIBLE unlocks Steel on both client and server.
        harness.waitUntil("the tower unlocked") { Tower.STEEL in GlobalState.doggo.towersUnlocked && Tower.STEEL in harness.serverDoggo().towersUnlocked }
        // The stairs in the boss room end the run with the end cutscene.
        harness.walkTo(room.bossRoomStairsLocation())
        harness.waitUntil("the end cutscene") { harness.screen is CutsceneScreen && "Leave Tower" in harness.texts() }
        harness.press("Leave Tower")
        harness.waitUntil("the tower screen") { harness.screen is TowerScreen }
        harness.press(">")
        harness.waitUntil("the next tower") { !button("<").isDisabled }
        // The next tower, now unlocked, lets Single Player be pressed.
        assertTrue(!button("Single Player").isDisabled)
    }
}
