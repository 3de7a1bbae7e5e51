/*
 * Starts the game, waits for the menu, and then checks, through harness.onGame, that the loaded
 * assets cover every entry of the game's enums. The checks cover item and skill descriptions,
 * quest and encounter texts, greetings, tower backgrounds and particle effects. The harness is
 * stopped in a finally block.
 */
package com.daltevik.doggo.assets

import com.daltevik.doggo.GameHarness
import com.daltevik.doggo.common.api.game.definitions.item.ItemType
import com.daltevik.doggo.common.api.game.definitions.quest.Encounter
import com.daltevik.doggo.common.api.game.definitions.quest.Quest
import com.daltevik.doggo.common.api.game.definitions.skill.Skill
import com.daltevik.doggo.common.api.game.websockets.models.common.floor.Tower
import com.daltevik.doggo.particles.ParticleType
import com.daltevik.doggo.screens.menu.MenuScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class AssetsTest {
    @Test
    fun startupLoadsEveryAssetAndItsDataCoversEveryItemSkillQuestAndEncounter() {
        val harness = GameHarness()
        try {
            harness.waitUntil("the menu") { harness.screen is MenuScreen }
            harness.onGame {
                // Blank texts are dropped before the key set is compared with every ItemType, so a
                // missing, blank or extra description all fail.
                assertEquals(ItemType.entries.toSet(), assets.itemDescriptions.filterValues { it.isNotBlank() }.keys)
                assertTrue(Skill.entries.all { !assets.skillDescriptions.main[it].isNullOrBlank() })
                val quests = assets.quests.values.flatMap { it.entries }
                // Quests are spread over several maps. Flattening them lets their union be
                // compared with every Quest.
                assertEquals(Quest.entries.toSet(), quests.map { it.key }.toSet())
                quests.forEach { (quest, d) ->
                    assertTrue("$quest", listOf(d.intro, d.decline, d.accepted, d.progress, d.completed, d.post).all { it.isNotEmpty() })
                }
                assertEquals(Encounter.entries.toSet(), assets.encounters.keys)
                assets.encounters.values.forEach { assertTrue("${it.encounterEnum}", listOf(it.intro, it.accepted, it.post).all { it.isNotEmpty() }) }
                assets.greetings.run { assertTrue(listOf(bernard, maya, start, reika, entrance).all { it.isNotEmpty() }) }
                assertEquals(Tower.entries.toSet(), assets.towerBackgrounds.keys)
                // Each particle entry is a factory, and calling it must give an effect with at
                // least one emitter.
                ParticleType.entries.forEach { assertTrue("$it", assets.particles.getValue(it)().emitters.size > 0) }
            }
        } finally {
            harness.stop()
        }
    }
}
