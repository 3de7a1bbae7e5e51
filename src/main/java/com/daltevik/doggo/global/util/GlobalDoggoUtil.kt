/*
 * Manages the user's list of doggos. Create appends a new one, delete removes by name, select
 * copies one into the active doggo and refreshes the leaderboard, and the maximum count can be
 * raised by one.
 */
package com.daltevik.doggo.global.util

import com.daltevik.doggo.common.api.game.definitions.doggo.Doggo
import com.daltevik.doggo.common.api.game.definitions.doggo.DoggoType
import com.daltevik.doggo.common.api.game.definitions.settings.QuickSlot
import com.daltevik.doggo.common.api.game.definitions.skill.Skill
import com.daltevik.doggo.common.api.game.models.doggo.definitions.DoggoColor
import com.daltevik.doggo.common.api.game.models.encounter.sapling.SaplingProgress
import com.daltevik.doggo.common.api.game.models.fishing.FishingLevel
import com.daltevik.doggo.common.api.game.websockets.models.common.floor.Tower
import com.daltevik.doggo.global.GlobalState

fun GlobalState.deleteDoggo(doggoName: String) {
    // Every doggo with a matching name is dropped, and an unknown name leaves the list as it was.
    val doggos = user.doggos.filter { it.doggoName != doggoName }
    user = user.copy(doggos = doggos)
}

fun GlobalState.createDoggo(displayName: String, doggoType: DoggoType, doggoColor: DoggoColor): Doggo {
    // The lowercase display name is the first argument, and each new doggo starts with quick slot
    // 0 holding FIRST_AID and a set holding Tower.STONE.
    val doggo = Doggo(
        displayName.lowercase(),
        displayName,
        doggoType,
        doggoColor,
        1,
        0L,
        0L,
        listOf(),
        listOf(),
        listOf(),
        listOf(),
        listOf(),
        listOf(),
        listOf(),
        mapOf(0 to QuickSlot(skill = Skill.FIRST_AID)),
        mapOf(),
        null,
        10,
        10,
        10,
        10,
        10,
        10,
        mapOf(),
        setOf(),
        setOf(Tower.STONE),
        true,
        1000,
        listOf(),
        2,
        FishingLevel(0, 0),
        saplingProgress = SaplingProgress()
    )
    // No maxDoggos or duplicate-name check happens before appending.
    user = user.copy(doggos = user.doggos + doggo)

    return doggo
}

fun GlobalState.selectDoggo(index: Int) {
    // An index outside user.doggos throws IndexOutOfBoundsException before the leaderboard is
    // touched.
    doggo = user.doggos[index]
    changeLeaderboard(listOf(playerToPvpDoggo()))
}

fun GlobalState.increaseMaxDoggos() {
    user = user.copy(maxDoggos = user.maxDoggos + 1)
}
