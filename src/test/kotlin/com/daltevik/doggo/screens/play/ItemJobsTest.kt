/*
 * PlayUi holds harness extensions that find visible actors on the current StageScreen and touch
 * them as a player would, plus give, which applies one change to the doggo both on the stub server
 * and in GlobalState. ItemJobsTest uses them to drive the bag, the equipment screen, upgrade and
 * reset orbs, quick slots, and the skill and title lists. After each action it polls until the
 * server's doggo and the client agree. Its last two tests check that pet steps and title progress
 * earned in play reach the server. Reads of game state go through onGame, and server state is
 * edited under its lock.
 */
package com.daltevik.doggo.screens.play

import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable
import com.daltevik.doggo.GameHarness
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.calcAttack
import com.daltevik.doggo.common.api.game.definitions.doggo.Doggo
import com.daltevik.doggo.common.api.game.definitions.item.Equipment
import com.daltevik.doggo.common.api.game.definitions.item.Item
import com.daltevik.doggo.common.api.game.definitions.item.ItemType
import com.daltevik.doggo.common.api.game.definitions.item.Stat
import com.daltevik.doggo.common.api.game.definitions.item.isEquipable
import com.daltevik.doggo.common.api.game.definitions.quest.Encounter
import com.daltevik.doggo.common.api.game.definitions.skill.Skill
import com.daltevik.doggo.common.api.game.definitions.title.EnemyDefeatedTitle
import com.daltevik.doggo.common.api.game.definitions.title.TitleType
import com.daltevik.doggo.common.api.game.websockets.models.common.GameScreenAction
import com.daltevik.doggo.common.api.game.websockets.models.common.floor.TileType
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.global.util.experienceMultiplier
import com.daltevik.doggo.local.localFile
import com.daltevik.doggo.screens.play.PlayUi.give
import com.daltevik.doggo.screens.play.PlayUi.isDisabled
import com.daltevik.doggo.screens.play.PlayUi.select
import com.daltevik.doggo.screens.play.PlayUi.tap
import com.daltevik.doggo.screens.play.PlayUi.waitForText
import com.daltevik.doggo.screens.play.npc.encounter.EncounterPicker
import com.daltevik.doggo.stubserver.addItem
import com.daltevik.doggo.views.StageScreen
import com.daltevik.doggo.views.actor.generic.DoggoList
import kotlin.random.Random
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import com.badlogic.gdx.scenes.scene2d.ui.List as GdxList

/** Helpers for the bag and menu jobs; imported by name, so they stay apart from other tests' helpers. */
object PlayUi {
    /** The same change on the server's doggo and on the logged-in one, as a precondition. */
    fun GameHarness.give(change: (Doggo) -> Doggo) {
        // The server-side doggo is picked by the logged-in doggo's name, read on the game thread
        // while the server lock is held; single() needs exactly one user.
        synchronized(server.state) { server.state.users.values.single().edit(onGame { GlobalState.doggo.doggoName }, change) }
        // The same change function is applied to the client copy, so both sides start equal.
        onGame { GlobalState.doggo = change(GlobalState.doggo) }
    }

    /**
     * Flattens every actor tree on the stage and keeps the actors whose own visible flag is set.
     */
    private fun GameHarness.stageActors() = (screen as StageScreen).stage.actors.flatMap { it.all() }.filter { it.isVisible }

    /**
     * Depth-first, with each group listed before its children.
     */
    private fun Actor.all(): List<Actor> = listOf(this) + ((this as? Group)?.children?.flatMap { it.all() } ?: emptyList())

    /** Taps the [index]th (default last) visible picture of [texture]: bottom menu, tabs, quick slots. */
    fun GameHarness.tap(index: Int = -1, texture: () -> Texture) = onGame {
        // Textures are matched by identity. A negative index counts from the end, so -1 is the
        // last match and 0 the first; an index out of range throws.
        val images = stageActors().filter { ((it as? Image)?.drawable as? TextureRegionDrawable)?.region?.texture === texture() }
        touch(images[if (index < 0) images.size + index else index])
    }

    /**
     * Reads the disabled state of the last visible TextButton whose text equals text exactly;
     * last() fails if there is none.
     */
    fun GameHarness.isDisabled(text: String) = onGame { stageActors().filterIsInstance<TextButton>().last { it.text.toString() == text }.isDisabled }

    /** Picks the entry of the topmost list whose text starts with [text], as a touch on it would. */
    fun GameHarness.select(text: String) = onGame {
        @Suppress("UNCHECKED_CAST")
        val list = stageActors().filterIsInstance<DoggoList<*>>().map { it as GdxList<Any> }
            .last { l -> l.items.any { l.toString(it).startsWith(text) } }
        val index = list.items.indexOfFirst { list.toString(it).startsWith(text) }
        // Touches 1 unit from the left edge at the centre of the row, measured up from the bottom
        // because rows start at the top. With height 200 and itemHeight 40, entry 0 is touched at
        // y = 180 and entry 2 at y = 100.
        touch(list, 1f, list.height - list.itemHeight * (index + 0.5f))
    }

    /**
     * waitUntil repeats the check against the current texts() until text appears.
     */
    fun GameHarness.waitForText(text: String) = waitUntil("'$text' on the screen") { text in texts() }
}

class ItemJobsTest {
    private val harness = GameHarness()

    @After
    fun stop() = harness.stop()

    private fun play(vararg owned: Pair<ItemType, Int>, change: (Doggo) -> Doggo = { it }) {
        harness.createPlayer("Rex")
        harness.enterTower()
        // Owned items are added one by one, and change runs last on the result. Equipable items
        // get the id "id-" plus the type name; other items get no id.
        harness.give { d -> change(owned.fold(d) { it, (type, n) -> it.addItem(type, n, "id-${type.name}".takeIf { type.isEquipable }) }) }
    }

    private fun openBag() = harness.tap { assets.menuTextures.bagMenuButton }

    /**
     * Polls the server's doggo until check holds.
     */
    private fun server(check: (Doggo) -> Boolean) = harness.waitUntil("the server") { check(harness.serverDoggo()) }

    @Test
    fun useAConsumableFromTheBag() {
        play(ItemType.HP_POTION_LOW to 2, ItemType.MP_POTION_LOW to 1)
        // HP and MP at 1 make each potion's effect measurable.
        harness.onGame { GlobalState.currentHp = 1; GlobalState.currentMp = 1 }
        openBag()
        harness.select("2 Blue Potion")
        harness.pressTop("Use")
        harness.select("1 Amber Potion")
        harness.pressTop("Use")
        // One of the two blue potions is left and the amber potion is gone; each potion raised its
        // stat from 1 to 11.
        server { it.useItems == listOf(Item(ItemType.HP_POTION_LOW, 1)) }
        harness.assertSoon(11 to 11) { GlobalState.currentHp to GlobalState.currentMp }
        harness.assertSoon(listOf(Item(ItemType.HP_POTION_LOW, 1))) { GlobalState.doggo.useItems }
    }

    @Test
    fun treatsAndTheExperiencePotionRunOnTimers() {
        play(ItemType.ATTACK_BUFF_POTION_30MIN_10 to 1, ItemType.EXPERIENCE_POTION to 2, ItemType.HP_POTION_LOW to 1)
        val attack = harness.onGame { calcAttack() }
        openBag()
        harness.select("1 Blue Potion")
        // HP has not been lowered in this test, and Use is expected to be disabled for the blue
        // potion.
        assertTrue(harness.isDisabled("Use"))
        harness.select("1 Large Hotdog")
        harness.pressTop("Use")
        harness.select("2 Experience Potion")
        harness.pressTop("Use")
        server { it.useItems.map { i -> i.type } == listOf(ItemType.HP_POTION_LOW, ItemType.EXPERIENCE_POTION) }
        // The Large Hotdog raises attack by 10 and the experience potion doubles the multiplier.
        harness.assertSoon(attack + 10 to 2f) { calcAttack() to GlobalState.experienceMultiplier() }
        harness.onGame {
            // Durations are in seconds, with ten seconds of slack for time passed: 30 minutes is
            // 1800 and one hour is 3600.
            assertTrue(GlobalState.buffDurations[ItemType.ATTACK_BUFF_POTION_30MIN_10 to null]!! in 1790f..1800f)
            assertTrue(GlobalState.buffDurations[ItemType.EXPERIENCE_POTION to null]!! in 3590f..3600f)
        }
        harness.select("1 Experience Potion")
        // While the first experience potion runs, the second cannot be used.
        assertTrue(harness.isDisabled("Use"))
    }

    @Test
    fun dropItemsChoosingTheAmount() {
        play(ItemType.HP_POTION_LOW to 5)
        openBag()
        harness.select("5 Blue Potion")
        harness.pressTop("Drop")
        harness.type("6")
        harness.pressTop("OK")
        // 6 is above the 5 held, so the dialog refuses it; 3 then leaves 2.
        harness.waitForText("Maximum amount is 5.")
        harness.type("3")
        harness.pressTop("OK")
        harness.pressTop("Yes")
        server { it.useItems.single().amount == 2 }
        harness.assertSoon(2) { GlobalState.doggo.useItems.single().amount }
    }

    @Test
    fun dropAnEquipableItem() {
        play(ItemType.BROKEN_SWORD to 1)
        openBag()
        harness.tap { assets.menuTextures.swordMenuButton }
        harness.select("Broken Sword")
        harness.pressTop("Drop")
        harness.pressTop("Yes")
        server { it.weapons.isEmpty() }
        harness.waitUntil("the sword out of the bag") { GlobalState.doggo.weapons.isEmpty() }
    }

    @Test
    fun equipAndUnequipFromTheBagChangesTheLook() {
        play(ItemType.BROKEN_SWORD to 1)
        // The GameScreen state is kept so the doggo's look can be read after each change.
        val state = (harness.screen as GameScreen).state
        openBag()
        harness.tap { assets.menuTextures.swordMenuButton }
        harness.select("Broken Sword")
        harness.pressTop("Equip")
        server { it.equippedIds == listOf("id-BROKEN_SWORD") }
        harness.waitUntil("the sword on the doggo") { state.player.visuals.weapon == ItemType.BROKEN_SWORD }
        // An equipped item is listed with " (E)" after its name.
        harness.select("Broken Sword (E)")
        harness.pressTop("Unequip")
        server { it.equippedIds.isEmpty() }
        harness.waitUntil("the sword off the doggo") { state.player.visuals.weapon == null }
    }

    @Test
    fun equipEachKindOnTheEquipmentScreen() {
        val kinds = listOf(ItemType.CLOTH_HELMET, ItemType.FLAME_HELMET, ItemType.CLOTH_ARMOR, ItemType.SILVER_RING,
            ItemType.SPARKLE_EFFECT, ItemType.FLAME_SWORD, ItemType.DRAGON_PET)
        play(*kinds.map { it to 1 }.toTypedArray())
        harness.tap { assets.menuTextures.armorMenuButton }
        for (type in kinds) {
            // For each type its category tab is opened and the item equipped, then Back returns to
            // the category list.
            harness.pressTop(type.category.display)
            harness.select(type.display)
            harness.pressTop("Equip")
            harness.pressTop("Back")
        }
        // All seven items end up equipped on the server, both helmets included.
        server { it.equippedIds.toSet() == kinds.map { t -> "id-${t.name}" }.toSet() }
        // The look shows the Flame Helmet, Flame Sword and Dragon Pet.
        harness.assertSoon(listOf(ItemType.FLAME_HELMET, ItemType.FLAME_SWORD, ItemType.DRAGON_PET)) { harness.play.player.visuals.run { listOf(helmet, weapon, pet) } }
        // Tapping the last empty-equipment picture and then Unequip takes one item off, leaving
        // six.
        harness.tap { assets.menuTextures.emptyEquipment }
        harness.pressTop("Unequip")
        server { it.equippedIds.size == kinds.size - 1 }
    }

    @Test
    fun anItemAboveTheDoggosLevelIsRefusedAndASecondOfAKindTakesTheFirstOff() {
        play(ItemType.IRON_SWORD to 1, ItemType.BROKEN_SWORD to 1, ItemType.SCYTHE_OF_DEATH to 1)
        openBag()
        harness.tap { assets.menuTextures.swordMenuButton }
        harness.select("Iron Sword")
        // The Iron Sword is refused here, and pressing Equip anyway must equip nothing, as the
        // check below shows.
        assertTrue(harness.isDisabled("Equip"))
        harness.pressTop("Equip")
        harness.select("Broken Sword")
        harness.pressTop("Equip")
        harness.select("Scythe of Death")
        harness.pressTop("Equip")
        // The Scythe of Death took the Broken Sword's place, so only one weapon is equipped.
        server { it.equippedIds == listOf("id-SCYTHE_OF_DEATH") }
        harness.assertSoon(listOf("id-SCYTHE_OF_DEATH")) { GlobalState.doggo.equippedIds }
    }

    @Test
    fun useAScrollOnEquipment() {
        play(ItemType.BROKEN_SWORD to 1, ItemType.UPGRADE_WEAPON_ATTACK_100 to 1)
        openBag()
        harness.select("1 Wpn ATK Orb 100%")
        harness.pressTop("Use")
        harness.select("Broken Sword")
        harness.pressTop("Upgrade")
        harness.waitForText("Success!")
        val sword = harness.doggo().weapons.single()
        assertEquals(1, sword.upgrades[Stat.ATTACK])
        assertEquals(9, sword.upgradesLeft)
        assertEquals(sword, harness.serverDoggo().weapons.single())
        assertTrue(harness.doggo().useItems.isEmpty())
    }

    @Test
    fun aScrollTheServerFailsOnlyUsesAnUpgrade() {
        // The sword starts with no upgrades and one upgrade left.
        play(ItemType.UPGRADE_WEAPON_ATTACK_10 to 1) { it.copy(weapons = listOf(Equipment("s", ItemType.BROKEN_SWORD, mapOf(), 1, 0))) }
        // The server's random is replaced so that nextBits always gives 0 and nextInt(until)
        // always gives until - 1; with its rolls fixed this way, the 10% orb fails.
        synchronized(harness.server.state) { harness.server.state.random = object : Random() {
            override fun nextBits(bitCount: Int) = 0
            override fun nextInt(until: Int) = until - 1
        } }
        openBag()
        harness.tap { assets.menuTextures.swordMenuButton }
        harness.select("Broken Sword")
        harness.pressTop("Upgrade")
        harness.select("1 Wpn ATK Orb 10%")
        harness.pressTop("Use")
        harness.waitForText("Failure. :(")
        val sword = harness.doggo().weapons.single()
        // The failure uses up the one upgrade left and adds no stat.
        assertEquals(Equipment("s", ItemType.BROKEN_SWORD, mapOf(), 0, 0), sword)
        assertEquals(sword, harness.serverDoggo().weapons.single())
        harness.pressTop("OK")
        harness.select("Broken Sword")
        // With no upgrades left, Upgrade is disabled.
        assertTrue(harness.isDisabled("Upgrade"))
    }

    @Test
    fun useAOneUpgradeOrbAndAResetOrb() {
        play(ItemType.RESET_ONE_UPGRADE to 1, ItemType.RESET_ALL_UPGRADES to 1) {
            // The sword starts with three ATTACK upgrades and no upgrades left.
            it.copy(weapons = listOf(Equipment("s", ItemType.BROKEN_SWORD, mapOf(Stat.ATTACK to 3), 0, 3)))
        }
        openBag()
        harness.select("1 One Upgrade Orb")
        harness.pressTop("Use")
        harness.select("Broken Sword")
        harness.pressTop("Use")
        // The one-upgrade orb gives back one upgrade, so 0 left becomes 1.
        server { it.weapons.single().upgradesLeft == 1 }
        harness.assertSoon(1) { GlobalState.doggo.weapons.single().upgradesLeft }
        harness.select("1 All Reset Orb")
        harness.pressTop("Use")
        harness.select("Broken Sword")
        harness.pressTop("Use")
        // The all-reset orb clears the upgrades and restores ten upgrades left; both orbs are used
        // up.
        val reset = Equipment("s", ItemType.BROKEN_SWORD, mapOf(), 10, 0)
        server { it.weapons.single() == reset }
        harness.assertSoon(reset) { GlobalState.doggo.weapons.single() }
        assertTrue(harness.serverDoggo().useItems.isEmpty())
    }

    @Test
    fun setUseAndClearAQuickSlot() {
        play(ItemType.HP_POTION_LOW to 3)
        harness.onGame { GlobalState.currentHp = 1 }
        // Index 1 is the second quick-slot background.
        harness.tap(1) { assets.menuTextures.quickMenuButtonBackground }
        harness.pressTop("Item")
        harness.select("3 Blue Potion")
        harness.pressTop("Select")
        server { it.quickSlots[1]?.itemType == ItemType.HP_POTION_LOW }
        // Tapping a filled slot uses its item: 3 potions become 2 and HP goes from 1 to 11.
        harness.tap(1) { assets.menuTextures.quickMenuButtonBackground }
        server { it.useItems.single().amount == 2 }
        harness.assertSoon(11) { GlobalState.currentHp }
        harness.tap { assets.menuTextures.quickMenuButtonBackground }
        // Slot key 1 is labelled "2." in this list, so this button clears the slot just set.
        harness.pressTop("2. Blue Potion x 2")
        server { 1 !in it.quickSlots }
        harness.assertSoon(null) { GlobalState.doggo.quickSlots[1]?.itemType }
        harness.tap(2) { assets.menuTextures.quickMenuButtonBackground }
        harness.pressTop("Skill")
        harness.select("First Aid")
        harness.pressTop("Select")
        server { it.quickSlots[2]?.skill == Skill.FIRST_AID }
    }

    @Test
    fun castASkillFromAQuickSlotForItsMp() {
        play()
        harness.onGame { GlobalState.currentHp = 1 }
        val mp = harness.onGame { GlobalState.currentMp }
        // Slot 0 casts a skill at once, so HP goes from 1 to 11 and MP drops by 5.
        harness.tap(0) { assets.menuTextures.quickMenuButtonBackground }
        assertEquals(11, harness.onGame { GlobalState.currentHp })
        assertEquals(mp - 5, harness.onGame { GlobalState.currentMp })
        // With 4 MP, below the 5 the cast took, the second tap must leave HP where it was.
        harness.onGame { GlobalState.currentMp = 4 }
        harness.tap(0) { assets.menuTextures.quickMenuButtonBackground }
        assertEquals(11, harness.onGame { GlobalState.currentHp })
    }

    @Test
    fun activateAndDeactivateSkillsInTheList() {
        // Level 12 so that the skills listed can be activated.
        play { it.copy(level = 12) }
        harness.tap { assets.menuTextures.skillMenuButton }
        harness.select("Magic Bolt")
        harness.pressTop("Activate")
        harness.select("Fire Ball")
        harness.pressTop("Activate")
        harness.select("Power Stance")
        harness.pressTop("Activate")
        // The active list is kept in localFile, not on the server; after three activations it
        // holds only Fire Ball and Power Stance.
        assertEquals(listOf(Skill.FIRE_BALL, Skill.POWER_STANCE), harness.onGame { localFile.skills[GlobalState.userDoggoName()] })
        // Deactivate acts on Power Stance, which is still selected.
        harness.pressTop("Deactivate")
        assertEquals(listOf(Skill.FIRE_BALL), harness.onGame { localFile.skills[GlobalState.userDoggoName()] })
        harness.select("Wild Swing")
        // Activate is expected to be disabled for Wild Swing.
        assertTrue(harness.isDisabled("Activate"))
    }

    @Test
    fun setAndTakeOffATitle() {
        // The doggo owns DIG_10 with a count of 10.
        play { it.copy(titles = mapOf(TitleType.DIG_10 to 10)) }
        harness.tap { assets.menuTextures.trophyMenuButton }
        harness.select(TitleType.DIG_10.display)
        harness.pressTop("Set")
        server { it.activeTitle == TitleType.DIG_10 }
        harness.pressTop("Unset")
        server { it.activeTitle == null }
        harness.assertSoon(null) { GlobalState.doggo.activeTitle }
    }

    @Test
    fun castAnActiveSkillInPlayForItsMp() {
        play { it.copy(level = 5) }
        harness.tap { assets.menuTextures.skillMenuButton }
        harness.select("Magic Bolt")
        harness.pressTop("Activate")
        harness.pressTop("Back")
        val s = harness.play
        val mp = harness.onGame { GlobalState.currentMp }
        // Takes up to 200 steps toward an enemy, passing when no step is found, and ends as soon
        // as MP changes, expecting the bolt's cost of 2.
        repeat(200) {
            harness.key(harness.stepToward { s.currentFloor.getEnemyAt(it) != null } ?: GameScreenAction.PASS)
            if (harness.onGame { GlobalState.currentMp } != mp) return assertEquals(mp - 2, harness.onGame { GlobalState.currentMp })
        }
        // Reached only if MP never changed in 200 steps.
        error("no bolt cast")
    }

    @Test
    fun anEquippedPetsStepsAreReported() {
        play(ItemType.DRAGON_PET to 1)
        openBag()
        harness.tap { assets.menuTextures.petMenuButton }
        harness.select("Pet Dragon")
        harness.pressTop("Equip")
        harness.pressTop("Back")
        val s = harness.play
        harness.waitUntil("the pet beside the doggo") { s.player.pet != null }
        // The door whose pair of room ids includes the current room, so that walking toward it
        // moves the doggo and its pet.
        val door = harness.onGame { s.currentFloor.doors.entries.first { s.currentFloor.currentRoom in it.value.toList() }.key }
        // Three steps toward that door; !! fails if no step is found.
        repeat(3) { harness.key(harness.stepToward { it == door }!!) }
        // Pet steps reach the server in the background, so this wait has a longer limit.
        harness.waitUntil("the steps on the server", 30) { harness.serverDoggo().pets.single().steps > 0 }
        harness.assertAgreeSoon({ harness.serverDoggo().pets.single().steps }) { GlobalState.doggo.pets.single().steps }
    }

    @Test
    fun titleProgressIsReported() {
        play()
        val s = harness.play
        // The first enemy on the floor whose type earns a title when defeated.
        val enemy = harness.onGame { s.currentFloor.rooms.values.flatMap { it.enemies }.first { with(EnemyDefeatedTitle) { it.type.getTitles() }.isNotEmpty() } }
        harness.defeat(enemy)
        // Each such title reaches a count of 1 on the server.
        server { d -> with(EnemyDefeatedTitle) { enemy.type.getTitles() }.all { d.titles[it] == 1 } }
        harness.waitUntil("the player idle") { !s.isMoving() }
        harness.onGame {
            @Suppress("UNCHECKED_CAST")
            (EncounterPicker::class.java.getDeclaredField("pastEncounters").apply { isAccessible = true }.get(s.encounterPicker) as MutableList<Encounter>)
                .run { clear(); addAll(Encounter.entries - Encounter.ELDERS_WISDOM) }
            // Moves straight to floor index 1.
            s.followupMovement.doFloorTransition(nextFloorIndex = 1)
        }
        harness.waitUntil("the next floor") { s.floorIndex == 1 && s.floorTransition == null && !s.isMoving() }
        // Steps toward an NPC tile until the Accept! button appears; !! fails if no step leads
        // there.
        while ("Accept!" !in harness.texts()) harness.key(harness.stepToward { s.currentFloor.getTileAt(it) == TileType.NPC }!!)
        harness.pressTop("Accept!")
        // Accepting the encounter brings PATIENT to 1 on the server, and the client must then
        // match the server's titles.
        server { it.titles[TitleType.PATIENT] == 1 }
        harness.assertAgreeSoon({ harness.serverDoggo().titles }) { GlobalState.doggo.titles }
    }
}
