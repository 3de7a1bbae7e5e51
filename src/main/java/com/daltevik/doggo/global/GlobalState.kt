/*
 * Keeps session-wide data in one singleton: the logged-in user, credentials, the active doggo,
 * current HP and MP, buff timers, gifts and the cached leaderboard. The lateinit fields throw if
 * read before assignment, so isUserInitialized and isDoggoInitialized let callers check first.
 * userDoggoName relies on both checks and returns an empty string until user and doggo are set.
 */
package com.daltevik.doggo.global

import com.daltevik.bsc.AuthToken
import com.daltevik.doggo.common.api.game.definitions.doggo.Doggo
import com.daltevik.doggo.common.api.game.definitions.gift.Gift
import com.daltevik.doggo.common.api.game.definitions.item.ItemType
import com.daltevik.doggo.common.api.game.definitions.skill.Skill
import com.daltevik.doggo.common.api.game.definitions.toUserDoggoName
import com.daltevik.doggo.common.api.game.models.pvp.PvpDoggo
import com.daltevik.doggo.common.api.game.models.user.PostLoginResponse

object GlobalState {
    const val DEBUG = false

    lateinit var user: PostLoginResponse
    lateinit var username: String
    lateinit var authToken: AuthToken
    lateinit var doggo: Doggo

    var maxHpMpChanged = false
    var currentHp: Int = 1
    var currentMp: Int = 1
    /**
     * Each key pairs an item type with a skill, and either side may be null.
     */
    var buffDurations: Map<Pair<ItemType?, Skill?>, Float> = mapOf()

    var gifts: List<Gift> = listOf()

    var leaderboard: List<PvpDoggo> = listOf()

    var isLoggedIn = false

    fun isDoggoInitialized() = GlobalState::doggo.isInitialized
    fun isUserInitialized() = GlobalState::user.isInitialized

    fun userDoggoName() =
        if (isUserInitialized() && isDoggoInitialized()) toUserDoggoName(username, doggo.doggoName) else ""
}
