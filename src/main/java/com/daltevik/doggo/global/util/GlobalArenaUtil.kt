/*
 * Adds arena bookkeeping to GlobalState: rank and skill edits, match scoring, and a cached
 * leaderboard. Each edit replaces doggo with a modified copy instead of mutating it.
 * applyArenaResult finds the opponent in localFile's saved list and shifts the player's rank. It
 * moves the opponent by the opposite amount, saves the list, and merges both entries into the
 * leaderboard via changeLeaderboard, using playerToPvpDoggo for the player.
 */
package com.daltevik.doggo.global.util

import com.daltevik.doggo.calcAttack
import com.daltevik.doggo.calcDefense
import com.daltevik.doggo.calcMagic
import com.daltevik.doggo.calcMaxHp
import com.daltevik.doggo.calcMaxMp
import com.daltevik.doggo.common.api.game.definitions.skill.Skill
import com.daltevik.doggo.common.api.game.models.pvp.MatchmakingRankShift
import com.daltevik.doggo.common.api.game.models.pvp.PvpDoggo
import com.daltevik.doggo.common.api.game.websockets.models.common.Stats
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.local.localFile
import com.daltevik.doggo.multiplayer.toVisuals
import com.daltevik.doggo.common.api.game.models.pvp.PvpConsts

/**
 * Entries merge by userDoggoName. With replace, new entries displace cached ones of the same name;
 * without it, cached entries stay and only unseen names are added. The result keeps ranks above
 * 1000 only, highest first, at most 100.
 */
fun GlobalState.changeLeaderboard(newDoggos: List<PvpDoggo>, replace: Boolean = true) {
    leaderboard = if (replace) {
        newDoggos + leaderboard.filter { doggo -> doggo.userDoggoName !in newDoggos.map { it.userDoggoName } }
    } else {
        leaderboard + newDoggos.filter { doggo -> doggo.userDoggoName !in leaderboard.map { it.userDoggoName } }
    }
        .filter { it.matchmakingRank > 1000 }
        .sortedByDescending { it.matchmakingRank }
        .take(100)
}

fun GlobalState.setArenaRank(rank: Int) {
    doggo = doggo.copy(arenaRank = rank)
}

fun GlobalState.addArenaSkill(skill: Skill) {
    if (skill in doggo.arenaSkills) return
    doggo = doggo.copy(arenaSkills = doggo.arenaSkills + skill)
}

fun GlobalState.removeArenaSkill(skill: Skill) {
    if (skill !in doggo.arenaSkills) return
    doggo = doggo.copy(arenaSkills = doggo.arenaSkills - skill)
}

fun GlobalState.applyArenaResult(win: Boolean, opponentUserDoggoName: String): Int {
    val opponents = localFile.arenaOpponents[userDoggoName()]
    val opponent = opponents?.firstOrNull { it.userDoggoName == opponentUserDoggoName }

    val opponentMmr = opponent?.matchmakingRank ?: PvpConsts.DEFAULT_RANK
    val playerArenaRank = doggo.arenaRank

    // On a loss, the argument order is swapped and the result negated.
    val mmrShift = if (win) {
        MatchmakingRankShift.shift(opponentMmr, playerArenaRank)
    } else {
        -MatchmakingRankShift.shift(playerArenaRank, opponentMmr)
    }

    doggo = doggo.copy(arenaRank = playerArenaRank + mmrShift)
    // An unknown opponent still changes the player's rank, but nothing is saved and the
    // leaderboard is untouched.
    if (opponents == null || opponent == null) return mmrShift

    val newOpponent = opponent.copy(matchmakingRank = opponent.matchmakingRank - mmrShift)
    val newOpponents = opponents.minus(opponent).plus(newOpponent)

    localFile.saveOpponents(userDoggoName(), newOpponents, false)
    // With replace=true, these values win over existing entries with the same names.
    changeLeaderboard(listOf(playerToPvpDoggo(), newOpponent), replace = true)
    return mmrShift
}


fun GlobalState.playerToPvpDoggo(): PvpDoggo {
    // Buffs are kept out of HP, attack and magic, and current HP and MP start at their maximums.
    val maxHp = calcMaxHp(includeBuffs = false)
    val maxMp = calcMaxMp()
    return PvpDoggo(
        userDoggoName = userDoggoName(),
        visuals = doggo.toVisuals(),
        stats = Stats(maxHp, maxHp, maxMp, maxMp, calcAttack(false), calcMagic(false), calcDefense()),
        skills = doggo.arenaSkills,
        matchmakingRank = doggo.arenaRank,
    )
}
