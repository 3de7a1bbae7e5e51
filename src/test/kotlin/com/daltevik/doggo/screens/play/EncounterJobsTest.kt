/*
 * Plays the tower's NPC encounters end to end against the stub server: buff and heal offers, the
 * injured slime, digging, flower picking, fishing and the rod upgrade, the prize wheel, the
 * sapling, gift-box fallbacks when the bag is full, repeated offers, item-for-buff trades and the
 * paw trader. meet forces the encounter picker to produce the wanted encounter on a new floor and
 * walks to its NPC; each test then presses the offer by its text and compares GlobalState with the
 * server's doggo. landAFish plays the fishing minigame by reading bar widths and actor positions
 * and sending raw touch events, using touchArea and barFill to find its parts.
 */
package com.daltevik.doggo.screens.play

import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable
import com.daltevik.doggo.GameHarness
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.calcMaxHp
import com.daltevik.doggo.common.api.game.definitions.quest.Encounter
import com.daltevik.doggo.common.api.game.definitions.item.ItemType
import com.daltevik.doggo.common.api.game.definitions.item.isFish
import com.daltevik.doggo.common.api.game.definitions.skill.Skill
import com.daltevik.doggo.common.api.game.websockets.models.common.floor.TileType
import com.daltevik.doggo.common.api.game.websockets.models.common.floor.Tower
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.global.util.applyTreatTime
import com.daltevik.doggo.global.util.attackDamageModifierSkills
import com.daltevik.doggo.screens.play.npc.encounter.EncounterPicker
import com.daltevik.doggo.screens.play.skill.duration
import com.daltevik.doggo.stubserver.count
import com.daltevik.doggo.views.actor.util.triggerClicked
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** A new player in [tower], unlocked for the test, entered through the tower screen's arrows. */
fun GameHarness.enterTower(tower: Tower) {
    createPlayer("Rex")
    // Unlocking every tower on both the server and the game lets the arrows reach any tower; the
    // server record is edited under its lock.
    synchronized(server.state) { user().edit("rex") { it.copy(towersUnlocked = Tower.entries.toSet()) } }
    onGame { GlobalState.doggo = GlobalState.doggo.copy(towersUnlocked = Tower.entries.toSet()) }
    // One > press per tower ahead of the target in Tower's order, each after the arrow shows
    // enabled.
    repeat(tower.ordinal) {
        waitUntil("the right arrow") { actors().any { (it as? TextButton)?.text?.toString() == ">" && !it.isDisabled } }
        press(">")
    }
    // Enters with the no-argument enterTower once the chosen tower is shown.
    enterTower()
}

/** Leaves the game's encounter picker only [encounter] to give, then moves to floor [floorIndex], where it waits at the entrance. */
fun GameHarness.meet(encounter: Encounter, floorIndex: Int = 1) {
    val s = play
    // The floor transition is only started once the player is at rest.
    waitUntil("the player idle") { !s.isMoving() }
    onGame {
        // Reached by reflection because the list is private; it is cleared before refilling so
        // nothing from earlier meetings remains.
        @Suppress("UNCHECKED_CAST")
        val past = EncounterPicker::class.java.getDeclaredField("pastEncounters").apply { isAccessible = true }.get(s.encounterPicker) as MutableList<Encounter>
        past.clear()
        past += Encounter.entries - encounter
        // Started in the same game-thread block, right after the list is set.
        s.followupMovement.doFloorTransition(nextFloorIndex = floorIndex)
    }
    // Done when no transition is pending and the player has stopped; only then is the NPC tile
    // walked to.
    waitUntil("the floor with $encounter") { s.floorTransition == null && !s.isMoving() }
    walkNextTo(TileType.NPC)
}

/**
 * Only visible images attached to a stage count, so hidden or removed screens are ignored.
 */
fun GameHarness.images(texture: Texture) = actors().filter {
    it is Image && it.isVisible && it.stage != null && (it.drawable as? TextureRegionDrawable)?.region?.texture == texture
}

/**
 * Seconds left for the buff recorded with no source, or null when it is not active.
 */
fun GameHarness.buff(skill: Skill) = onGame { GlobalState.buffDurations[null to skill] }

/** The fill width of the visible bar ("Casting Distance", "Line Tension") drawn with [texture]. */
fun GameHarness.barFill(texture: Texture) = images(texture).single { it.height == 12f && it.x == 14f }.width

/** The full-screen touch area whose listener was made by [owner]. */
fun GameHarness.touchArea(owner: String) = actors().lastOrNull { a ->
    a.isVisible && a.stage != null && a.width == 220f && a.height == 452f && a.listeners.any { it.javaClass.name.contains(owner) }
}

/**
 * Fires a synthetic event straight at the actor with button 0, at stage height 200 and the given
 * stage x, on the game thread.
 */
fun GameHarness.touch(target: Actor, type: InputEvent.Type, x: Float = 110f) = onGame {
    target.fire(InputEvent().also { it.type = type; it.stageX = x; it.stageY = 200f; it.button = 0 })
}

/** Casts, reels the bait onto a fish and holds the line through its fight, as a player would, until one is landed. */
fun GameHarness.landAFish() {
    // The textures used to tell fish from other images.
    val fish = assets.encounterTextures.fishing.underwaterFish
    // One deadline of 120 seconds for all attempts together.
    val end = System.currentTimeMillis() + 120_000
    // Up to 20 casts; a cast that loses its fish or never reaches the line stage moves on to the
    // next.
    repeat(20) {
        // Casts only after the power bar fills past 170.
        waitUntil("the cast bar") { barFill(assets.menuTextures.exp) > 170f }
        // Clicks the topmost visible full-size image to release the cast.
        onGame { actors().last { it is Image && it.isVisible && it.stage != null && it.width == 220f && it.height == 452f }.triggerClicked() }
        // Waits for either stage of the minigame to appear.
        waitUntil("the bait in the water") { touchArea("Reeling") != null || touchArea("TensionBar") != null }
        touchArea("Reeling")?.let { reeling ->
            touch(reeling, InputEvent.Type.touchDown)
            while (touchArea("Reeling") != null) {
                check(System.currentTimeMillis() < end) { "no fish landed" }
                // Aims at the centre x of the highest fish whose centre is below the bait, so the
                // nearest fish underneath; with none, the bait's own x holds it still.
                val target = onGame {
                    val bait = actors().single { it is Image && it.width == 15f && it.stage != null }
                    actors().filter { a -> a is Image && a.stage != null && fish.any { (a.drawable as? TextureRegionDrawable)?.region?.texture == it } }
                        .filter { it.y + it.height / 2 < bait.y }.maxByOrNull { it.y }?.let { it.x + it.width / 2 } ?: bait.x
                }
                touch(reeling, InputEvent.Type.touchDragged, target)
                Thread.sleep(40)
            }
            touch(reeling, InputEvent.Type.touchUp)
        }
        // Without the tension stage this cast failed, and the next attempt begins.
        val line = touchArea("TensionBar") ?: return@repeat
        var holding = false
        while ("Caught the Fish!" !in texts() && "Lost the Fish. :(" !in texts()) {
            check(System.currentTimeMillis() < end) { "no fish landed" }
            val tension = onGame { barFill(assets.menuTextures.hp) }
            // Pressing below 100 and releasing at 120 or more keeps the tension between those
            // widths: at 90 it presses, at 125 it lets go.
            if (!holding && tension < 100f) touch(line, InputEvent.Type.touchDown).also { holding = true }
            if (holding && tension >= 120f) touch(line, InputEvent.Type.touchUp).also { holding = false }
            Thread.sleep(40)
        }
        // Released if still held, so the next cast starts with no touch down.
        if (holding) touch(line, InputEvent.Type.touchUp)
        val caught = "Caught the Fish!" in texts()
        // OK closes the result either way; only a catch ends the helper.
        pressTop("OK")
        if (caught) return
    }
    // All 20 attempts were used without a catch.
    error("no fish landed")
}

class EncounterJobsTest {
    private val harness = GameHarness()

    @After
    fun stop() = harness.stop()

    @Test
    fun theBuffAndHealNpcsApplyTheirEffectForItsTime() {
        harness.playOnFloor(0)
        val s = harness.play
        // Baselines taken before any buff, compared after all seven encounters.
        val baseAttack = harness.onGame { GlobalState.attackDamageModifierSkills(100, s) }
        val baseHp = harness.onGame { calcMaxHp() }
        listOf(
            Triple(Encounter.WARRIOR_DOGGO, "Eat!", Skill.WARRIOR_HUSKY_BUFF),
            Triple(Encounter.WIZARD_DOGGO, "Heal!", Skill.WIZARD_BUFF),
            Triple(Encounter.BERSERKER_WOLF, "Accept!", Skill.BERSERKER_WOLF_BUFF),
            Triple(Encounter.ELDERS_WISDOM, "Accept!", Skill.ELDERS_WISDOM_BUFF),
            Triple(Encounter.NATURES_HEALING, "Eat!", Skill.HERB_BUFF),
            Triple(Encounter.PERFORMANCE_POODLE, "Accept!", Skill.PERFORMANCE_POODLE_BUFF),
            Triple(Encounter.APOTHECARYS_SECRET, "Accept!", Skill.APOTHECARYS_SECRET_BUFF),
        ).forEach { (encounter, button, skill) ->
            harness.meet(encounter)
            // HP and MP at 1 make any heal visible as a rise.
            harness.onGame { GlobalState.currentHp = 1; GlobalState.currentMp = 1 }
            harness.waitUntil("$encounter's offer") { button in harness.texts() }
            harness.pressTop(button)
            val left = harness.buff(skill)!!
            // Eat! and Heal! raise HP at once; Accept! does not.
            assertEquals(button != "Accept!", harness.onGame { GlobalState.currentHp } > 1)
            // Just pressed, so its time is within one second below the full duration.
            assertTrue("$skill lasts its time", left <= skill.duration() && left > skill.duration() - 1)
            // The time must then fall, proving the buff counts down.
            harness.waitUntil("$skill's time running") { GlobalState.buffDurations[null to skill]!! < left }
        }
        harness.onGame { GlobalState.currentMp = 1000 }
        assertTrue(harness.onGame { GlobalState.attackDamageModifierSkills(100, s) } > baseAttack)
        // Max HP is 130% of the base, truncated: 205 × 1.3 = 266.5 → 266.
        assertEquals((baseHp * 1.3f).toInt(), harness.onGame { calcMaxHp() })
        // Advancing buff time by 300 seconds removes every buff and returns max HP to its base.
        harness.onGame { GlobalState.applyTreatTime(300f) }
        assertTrue(harness.onGame { GlobalState.buffDurations.isEmpty() })
        assertEquals(baseHp, harness.onGame { calcMaxHp() })
    }

    @Test
    fun theInjuredSlimeTakesAPotionForItsBuffOrIsAttacked() {
        harness.playOnFloor(0)
        // Two potions, so one remains after giving.
        harness.give(ItemType.HP_POTION_LOW, 2)
        harness.meet(Encounter.INJURED_SLIME)
        harness.waitUntil("the slime") { "Heal!" in harness.texts() }
        harness.pressTop("Heal!")
        // The item is chosen by its label, which shows the count before the name.
        harness.pick("2 Blue Potion")
        harness.pressTop("Give One")
        harness.pressTop("Yes")
        // The server updates first; then the game's count and the buff follow.
        harness.waitUntil("the potion given on the server") { harness.serverDoggo().count(ItemType.HP_POTION_LOW) == 1 }
        harness.waitUntil("the potion given in the game") { harness.amount(ItemType.HP_POTION_LOW) == 1 && harness.buff(Skill.INJURED_SLIME_BUFF) != null }
        assertEquals(Skill.INJURED_SLIME_BUFF.duration(), harness.buff(Skill.INJURED_SLIME_BUFF)!!, 1f)
        harness.meet(Encounter.INJURED_SLIME)
        // A second meeting with the slime offers Attack! instead of Heal!.
        harness.waitUntil("the slime again") { "Attack!" in harness.texts() }
        harness.pressTop("Attack!")
        harness.waitUntil("the slime's defeat") { GlobalState.doggo.experience > 0 }
        // The defeat's experience must match between game and server.
        harness.assertAgreeSoon({ GlobalState.doggo.experience }) { harness.serverDoggo().experience }
    }

    @Test
    fun digRewardsArriveAndExtraDigsCostGold() {
        harness.enterTower(Tower.STEEL)
        // Exactly the 100 gold the extra digs cost.
        harness.giveGold(100)
        harness.meet(Encounter.DIG)
        harness.waitUntil("the digger") { "Dig!" in harness.texts() }
        harness.pressTop("Dig!")
        // Six digs use up the allowance, shown as Digs Left: 0.
        repeat(6) { harness.touch(harness.images(assets.encounterTextures.dig.rock).first()) }
        assertTrue("Digs Left: 0" in harness.texts())
        harness.pressTop("100 Gold for +3 Digs")
        harness.waitUntil("the gold paid on the server") { harness.serverDoggo().gold == 0L }
        harness.assertSoon(0L) { GlobalState.doggo.gold }
        // With gold at 0 the purchase button is disabled.
        assertTrue(harness.actors().any { (it as? TextButton)?.text?.toString() == "100 Gold for +3 Digs" && it.isDisabled })
        repeat(3) { harness.touch(harness.images(assets.encounterTextures.dig.rock).first()) }
        harness.pressTop("Back")
        // Rewards may be gold or coins, so their sum is polled.
        harness.waitUntil("the rewards on the server") { harness.serverDoggo().gold + harness.user().coins > 0 }
        val bones = listOf(ItemType.SKELETON_BONE, ItemType.ARMORED_SKELETON_BONE, ItemType.GUARDIAN_SKELETON_BONE)
        // Then gold, coins and every bone count must agree between server and game.
        harness.assertAgreeSoon({ Triple(harness.serverDoggo().gold, harness.user().coins, bones.map { harness.serverDoggo().count(it) }) }) {
            Triple(GlobalState.doggo.gold, GlobalState.user.doggoCoin, bones.map { harness.amount(it) })
        }
    }

    @Test
    fun flowerPicksGiveTheirRewards() {
        harness.playOnFloor(0)
        harness.meet(Encounter.FLOWER_PICK)
        harness.waitUntil("the flower picker") { "Pick Flowers!" in harness.texts() }
        harness.pressTop("Pick Flowers!")
        val flowers = assets.encounterTextures.flower.run { listOf(blueFlower, greenFlower, orangeFlower, purpleFlower, redFlower, whiteFlower) }
        // Each pick touches the first visible flower of the first colour still showing.
        repeat(6) { harness.touch(flowers.firstNotNullOf { harness.images(it).firstOrNull() }) }
        assertTrue("Picks Left: 0" in harness.texts())
        harness.pressTop("Back")
        // Rewards may be gold, items or coins, so all are summed.
        harness.waitUntil("the rewards on the server") { harness.serverDoggo().let { it.gold + it.useItems.size } + harness.user().coins > 0 }
        harness.assertAgreeSoon({ Triple(harness.serverDoggo().gold, harness.user().coins, harness.serverDoggo().useItems.toSet()) }) {
            Triple(GlobalState.doggo.gold, GlobalState.user.doggoCoin, GlobalState.doggo.useItems.toSet())
        }
    }

    @Test
    fun aLandedFishArrivesAsAnItemAndTheRodUpgradeTakesItsItems() {
        harness.playOnFloor(0)
        harness.meet(Encounter.FISHING)
        harness.waitUntil("the fisher") { "Go Fishing!" in harness.texts() }
        harness.pressTop("Go Fishing!")
        harness.pressTop("Start")
        harness.landAFish()
        // Exactly one fish item is in the bag after the catch.
        val fish = harness.doggo().useItems.single { it.type.isFish }
        // The server's bag must hold just that fish.
        harness.waitUntil("the fish on the server") { harness.serverDoggo().useItems == listOf(fish) }
        // The bass count before the upgrade items are given.
        val bass = harness.amount(ItemType.BASS)
        harness.pressTop("Back")
        harness.pressTop("Upgrade")
        harness.pressTop("Upgrade")
        // Refused while the needed items are missing.
        harness.waitUntil("the refusal") { "Not enough of required items." in harness.texts() }
        harness.pressTop("OK")
        // Eight bass, enough for the upgrade.
        harness.give(ItemType.BASS, 8)
        harness.pressTop("Upgrade")
        harness.waitUntil("the rod upgraded on the server") { harness.serverDoggo().fishingLevel.rodLevel == 1 }
        // The server's bass count is back to its value before the eight were given, so the upgrade
        // took all eight.
        assertEquals(bass, harness.serverDoggo().count(ItemType.BASS))
        // The game shows the rod level one above the stored value: rodLevel 1 reads Rod Level: 2.
        harness.assertSoon(Triple(1, bass, true)) { Triple(GlobalState.doggo.fishingLevel.rodLevel, harness.amount(ItemType.BASS), "Rod Level: 2" in harness.texts()) }
    }

    private fun spin(button: String) {
        harness.pressTop(button)
        // Waits up to 30 seconds for the prize text, then dismisses it.
        harness.waitUntil("the prize", 30) { harness.texts().any { it.startsWith("You got:") } }
        harness.pressTop("OK")
    }

    @Test
    fun theWheelSpinsFreeForGoldAndForCoinsAndThePrizesArrive() {
        harness.enterTower(Tower.OBSIDIAN)
        synchronized(harness.server.state) {
            // A Random whose nextBits is always 0 makes every server draw the same, so each spin's
            // prize is fixed.
            harness.server.state.random = object : kotlin.random.Random() { override fun nextBits(bitCount: Int) = 0 }
            // 50 coins, set on the server here and in the game below, enough for one coin spin.
            harness.user().coins = 50
        }
        harness.onGame { GlobalState.user = GlobalState.user.copy(doggoCoin = 50) }
        // Exactly the gold spin's price.
        harness.giveGold(500)
        harness.meet(Encounter.SPIN_THE_WHEEL)
        harness.waitUntil("the wheel") { "Spin!" in harness.texts() }
        harness.pressTop("Spin!")
        spin("Free!")
        assertEquals(1, harness.amount(ItemType.ATTACK_BUFF_POTION_30MIN_10))
        assertEquals(1, harness.serverDoggo().count(ItemType.ATTACK_BUFF_POTION_30MIN_10))
        spin("500 Gold")
        // 500 paid of 500, then 1000 in all, so the gold spin's prize was 1000 gold.
        harness.waitUntil("the gold prize on the server") { harness.serverDoggo().gold == 1000L }
        harness.assertSoon(1000L) { GlobalState.doggo.gold }
        spin("50 Coin")
        // The coin spin cost all 50 coins and started the wheel buff at its full time.
        assertEquals(0L, harness.user().coins)
        assertEquals(0L, harness.onGame { GlobalState.user.doggoCoin })
        assertEquals(Skill.WHEEL_BUFF.duration(), harness.buff(Skill.WHEEL_BUFF)!!, 1f)
    }

    @Test
    fun aWheelPrizeGoesToTheGiftBoxWhenTheServerSaysSo() {
        harness.enterTower(Tower.OBSIDIAN)
        synchronized(harness.server.state) {
            harness.server.state.random = object : kotlin.random.Random() { override fun nextBits(bitCount: Int) = 0 }
            // No room for use items on the server, so the potion prize cannot go in the bag.
            harness.user().edit("rex") { it.copy(maxUseItems = 0) }
        }
        harness.meet(Encounter.SPIN_THE_WHEEL)
        harness.waitUntil("the wheel") { "Spin!" in harness.texts() }
        harness.pressTop("Spin!")
        harness.pressTop("500 Gold")
        // With no gold and no coins both paid spins are refused; the coin refusal also offers the
        // coin shop.
        harness.waitUntil("the gold refusal") { "Not enough gold." in harness.texts() }
        harness.pressTop("OK")
        harness.pressTop("50 Coin")
        harness.waitUntil("the coin refusal") { "Not enough coins." in harness.texts() && "Coin Shop" in harness.texts() }
        harness.pressTop("Back")
        harness.pressTop("Free!")
        // The prize text sends the player to the gift box.
        harness.waitUntil("the prize", 30) { harness.texts().any { it.startsWith("You got:") && it.endsWith("Check your Gift Box!") } }
        harness.waitUntil("the gift") { GlobalState.gifts.any { it.itemType == ItemType.ATTACK_BUFF_POTION_30MIN_10 } }
        // The potion is among the gifts and not also in the bag.
        assertEquals(0, harness.amount(ItemType.ATTACK_BUFF_POTION_30MIN_10))
    }

    @Test
    fun aSaplingSeedIsPlantedOnTheGolemGrowsWithGolemsAndIsHarvested() {
        harness.playOnFloor(0)
        harness.meet(Encounter.SAPLING)
        harness.waitUntil("the sapling keeper") { "Accept!" in harness.texts() }
        harness.pressTop("Accept!")
        harness.waitUntil("the seed on the server") { harness.serverDoggo().count(ItemType.SEED) == 1 }
        harness.assertSoon(1) { harness.amount(ItemType.SEED) }
        val s = harness.play
        fun golemFloor() {
            // HP is raised so the player survives, then the game moves to floor index 4, the
            // golem's floor.
            harness.onGame { GlobalState.currentHp = 10_000; s.followupMovement.doFloorTransition(nextFloorIndex = 4) }
            harness.waitUntil("the golem's floor") { s.floorTransition == null && !s.isMoving() }
        }
        golemFloor()
        // Walks onto one of the room's sapling tiles.
        harness.walk { it in s.currentFloor.currentRoom().dialogTiles.saplingTiles }
        harness.waitUntil("the plant offer") { "Plant" in harness.texts() }
        harness.pressTop("Plant")
        // Planting sets growth to 0 and uses up the seed.
        harness.waitUntil("the sapling on the server") { harness.serverDoggo().saplingProgress.sapling1 == 0 }
        harness.assertSoon(0) { harness.amount(ItemType.SEED) }
        assertEquals(0, harness.serverDoggo().count(ItemType.SEED))
        // Three more golem floors raise growth from 0 to 3.
        repeat(3) { golemFloor() }
        harness.waitUntil("the grown sapling on the server") { harness.serverDoggo().saplingProgress.sapling1 == 3 }
        harness.walk { it in s.currentFloor.currentRoom().dialogTiles.saplingTiles }
        harness.waitUntil("the harvest offer") { "Harvest" in harness.texts() }
        harness.pressTop("Harvest")
        // Harvesting gives 3 berries and clears the sapling on both sides, read as null.
        harness.waitUntil("the berries") { harness.amount(ItemType.STARNIGHT_BERRY) == 3 }
        harness.assertSoon(Triple(3, null, null)) {
            Triple(harness.serverDoggo().count(ItemType.STARNIGHT_BERRY), GlobalState.doggo.saplingProgress.sapling1, harness.serverDoggo().saplingProgress.sapling1)
        }
    }

    @Test
    fun aSeedTheServerPutsInTheGiftBoxIsNotAlsoPutInTheBag() {
        harness.playOnFloor(0)
        // No room for misc items on the server, so the seed goes to the gift box.
        synchronized(harness.server.state) { harness.user().edit("rex") { it.copy(maxMiscItems = 0) } }
        harness.meet(Encounter.SAPLING)
        harness.waitUntil("the sapling keeper") { "Accept!" in harness.texts() }
        harness.pressTop("Accept!")
        harness.waitUntil("the gift") { GlobalState.gifts.any { it.itemType == ItemType.SEED } }
        assertEquals(0, harness.amount(ItemType.SEED))
    }

    @Test
    fun anEncounterOffersAgainUntilAcceptedThenOnlyItsGoodbye() {
        harness.playOnFloor(0)
        // Only the game's limit is 0 here, so the game asks about bag space before anything is
        // accepted.
        harness.onGame { GlobalState.doggo = GlobalState.doggo.copy(maxMiscItems = 0) }
        harness.meet(Encounter.SAPLING)
        harness.waitUntil("the sapling keeper") { "Accept!" in harness.texts() }
        harness.pressTop("Accept!")
        harness.waitUntil("the bag question") { "Not enough space in bag. Buy more bag space?" in harness.texts() }
        // Declining leaves the offer unaccepted.
        harness.pressTop("No")
        harness.walkAwayFrom(TileType.NPC)
        harness.walkNextTo(TileType.NPC)
        // Meeting the NPC again repeats the offer, and the server holds no seed.
        harness.waitUntil("the offer again") { "Accept!" in harness.texts() }
        assertEquals(0, harness.serverDoggo().count(ItemType.SEED))
        harness.meet(Encounter.PERFORMANCE_POODLE)
        harness.waitUntil("the poodle") { "Accept!" in harness.texts() }
        harness.pressTop("Accept!")
        harness.walkAwayFrom(TileType.NPC)
        harness.walkNextTo(TileType.NPC)
        // After acceptance only the goodbye shows, with no new offer.
        harness.waitUntil("the goodbye") { "Thanks, doggo!" in harness.texts() }
        assertTrue("Accept!" !in harness.texts())
    }

    @Test
    fun theLostGoblinTakesAWeaponForItsBuff() {
        harness.enterTower(Tower.STEEL)
        harness.give(ItemType.BROKEN_SWORD)
        harness.meet(Encounter.LOST_GOBLIN)
        harness.waitUntil("the goblin") { "Give!" in harness.texts() }
        harness.pressTop("Give!")
        harness.pick("Broken Sword")
        harness.pressTop("Give Weapon")
        harness.pressTop("Yes")
        // The server drops the weapon first; the game then drops it and starts the buff.
        harness.waitUntil("the weapon given on the server") { harness.serverDoggo().weapons.isEmpty() }
        harness.waitUntil("the weapon given in the game") { GlobalState.doggo.weapons.isEmpty() && harness.buff(Skill.LOST_GOBLIN_BUFF) != null }
        assertEquals(Skill.LOST_GOBLIN_BUFF.duration(), harness.buff(Skill.LOST_GOBLIN_BUFF)!!, 1f)
    }

    @Test
    fun theNakedSkeletonTakesArmorForItsBuff() {
        harness.enterTower(Tower.OBSIDIAN)
        harness.give(ItemType.CLOTH_ARMOR)
        harness.meet(Encounter.NAKED_SKELETON)
        harness.waitUntil("the skeleton") { "Give!" in harness.texts() }
        harness.pressTop("Give!")
        harness.pick("Cloth Armor")
        harness.pressTop("Give Armor")
        harness.pressTop("Yes")
        // The server drops the armor first; the game then drops it and starts the buff.
        harness.waitUntil("the armor given on the server") { harness.serverDoggo().armors.isEmpty() }
        harness.waitUntil("the armor given in the game") { GlobalState.doggo.armors.isEmpty() && harness.buff(Skill.NAKED_SKELETON_BUFF) != null }
        assertEquals(Skill.NAKED_SKELETON_BUFF.duration(), harness.buff(Skill.NAKED_SKELETON_BUFF)!!, 1f)
    }

    @Test
    fun theCerberusPawTraderTradesAsReikaDoes() {
        harness.enterTower(Tower.EBONFIRE)
        val s = harness.play
        // Four moves to floor index 2 must each show the BERNARD tile in the current room.
        repeat(4) {
            harness.onGame { s.followupMovement.doFloorTransition(nextFloorIndex = 2) }
            harness.waitUntil("Bernard's floor") { s.floorTransition == null && !s.isMoving() }
            assertTrue(harness.onGame { s.currentFloor.currentRoom().tiles.flatten().contains(TileType.BERNARD) })
        }
        harness.give(ItemType.CERBERUS_PAW)
        harness.meet(Encounter.CERBERUS_PAW_TRADER)
        harness.waitUntil("the paw trader") { "Trade!" in harness.texts() }
        harness.pressTop("Trade!")
        harness.pick("Golem Pebble")
        harness.pressTop("Trade")
        harness.waitUntil("the trade done") { "Success!" in harness.texts() }
        // The paw is gone and one pebble is held, in the game and on the server.
        assertEquals(1, harness.amount(ItemType.GOLEM_PEBBLE))
        assertEquals(0, harness.amount(ItemType.CERBERUS_PAW))
        assertEquals(1, harness.serverDoggo().count(ItemType.GOLEM_PEBBLE))
        assertEquals(0, harness.serverDoggo().count(ItemType.CERBERUS_PAW))
        harness.pressTop("OK")
        harness.pressTop("Back")
        // Leaving the trade ends with the trader's farewell.
        harness.waitUntil("the trader's farewell") { "Good luck!" in harness.texts() }
    }
}
