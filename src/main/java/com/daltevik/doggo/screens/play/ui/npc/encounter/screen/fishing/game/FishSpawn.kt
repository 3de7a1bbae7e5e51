/*
 * Fills a fishing screen with fish over a grid of 10 columns (x 20 to 200) and 86 rows (y 80 to
 * 1780), 860 points in all. Each point spawns with a 1.5% chance, and one is forced once 60 points
 * in a row have been skipped. The counter resets after every spawn, including random ones. The
 * tower and the point's y choose a size class, which limits the pool of fish types that can appear
 * there.
 */
package com.daltevik.doggo.screens.play.ui.npc.encounter.screen.fishing.game

import com.badlogic.gdx.math.Vector2
import com.daltevik.doggo.common.api.game.definitions.item.ItemType
import com.daltevik.doggo.common.api.game.websockets.models.common.floor.Tower
import com.daltevik.doggo.screens.play.ui.npc.encounter.screen.fishing.game.FishSize.LARGE
import com.daltevik.doggo.screens.play.ui.npc.encounter.screen.fishing.game.FishSize.MEDIUM
import com.daltevik.doggo.screens.play.ui.npc.encounter.screen.fishing.game.FishSize.SMALL
import com.daltevik.doggo.views.StageScreen
import kotlin.random.Random

object FishSpawn {

    /**
     * The points are built once and shared across calls; Fish copies its start location, so a
     * spawned fish never moves these vectors.
     */
    private val SPAWN_LOCATIONS = (4 until 90).flatMap { i -> (1 until 11).map { j -> Vector2(j.toFloat() * 20f, i.toFloat() * 20f) } }

    private const val SPAWN_CHANCE = .015f
    private const val MINIMUM_EMPTY = 60

    private val towerFishMap: Map<Tower, Set<ItemType>> = mapOf(
        Tower.STONE to setOf(
            ItemType.BLUEGILL,
            ItemType.BASS,
            ItemType.RAINBOW_TROUT,
            ItemType.CARP,
            ItemType.PIKE,
            ItemType.CATFISH,
        ),
        Tower.STEEL to setOf(
            ItemType.TROUT,
            ItemType.RAINBOW_TROUT,
            ItemType.BASS,
            ItemType.CARP,
            ItemType.CATFISH,
            ItemType.STURGEON,
            ItemType.SALMON,
            ItemType.PIKE,
        ),
        Tower.OBSIDIAN to setOf(
            ItemType.MACKEREL,
            ItemType.FLOUNDER,
            ItemType.COD,
            ItemType.DORADO,
            ItemType.BARRACUDA,
            ItemType.MARLIN,
            ItemType.TUNA,
            ItemType.SHARK,
            ItemType.WHALE,
            ItemType.SALMON,
        ),
        Tower.EBONFIRE to setOf(
            ItemType.EMBER_MINNOW,
            ItemType.MAGMA_TETRA,
            ItemType.LAVA_EEL,
            ItemType.FLAME_ANGELFISH,
            ItemType.OBSIDIAN_LEVIATHAN,
            ItemType.LAVA_KRAKEN,
        )
    )

    private fun spawnSize(tower: Tower, y: Float) = when (tower) {
        Tower.STONE -> {
            // In STONE, y = 500 falls in [240, 720) and allows up to MEDIUM; each later case
            // pushes the thresholds higher.
            if (y < 240f) SMALL else if (y < 720f) MEDIUM else LARGE
        }
        Tower.STEEL -> {
            if (y < 360f) SMALL else if (y < 900f) MEDIUM else LARGE
        }
        Tower.OBSIDIAN -> {
            if (y < 540f) SMALL else if (y < 1080f) MEDIUM else LARGE
        }
        Tower.EBONFIRE -> {
            if (y < 720f) SMALL else if (y < 1440f) MEDIUM else LARGE
        }
    }

    fun spawnFish(stageScreen: StageScreen, tower: Tower, getBaitLocation: () -> Vector2): List<Fish> {
        // A tower missing from the map can only spawn bluegill.
        val spawnableFish = towerFishMap[tower] ?: setOf(ItemType.BLUEGILL)

        // Each mapped tower includes at least one small fish, which is needed because random()
        // throws on an empty list.
        val spawnableSmallFish = spawnableFish.filter { FishSize.get(it) == SMALL }
        // The medium pool also holds the small types, so a medium-depth point can still produce a
        // small fish.
        val spawnableMediumFish = spawnableFish.filter { FishSize.get(it) != LARGE }

        var spawnedFish = 0

        return SPAWN_LOCATIONS.mapNotNull { location ->
            if (Random.nextFloat() < SPAWN_CHANCE || spawnedFish >= MINIMUM_EMPTY) {
                spawnedFish = 0

                val type = when (spawnSize(tower, location.y)) {
                    SMALL -> {
                        spawnableSmallFish.random()
                    }
                    MEDIUM -> {
                        spawnableMediumFish.random()
                    }
                    LARGE -> {
                        // The LARGE pool is the tower's whole set, so any of its fish may appear
                        // at the highest y.
                        spawnableFish.random()
                    }
                }

                Fish(stageScreen, type, location, tower, getBaitLocation)
            } else {
                spawnedFish++
                null
            }
        }
    }

}
