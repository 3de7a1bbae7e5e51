/*
 * Builds the win report sent after beating an arena opponent, with randomly chosen loot and XP
 * based on the opponent's level.
 */
package com.daltevik.doggo.screens.arena.fight

import com.daltevik.doggo.common.api.game.definitions.item.ItemType
import com.daltevik.doggo.common.api.game.models.pvp.PostFightResultRequest
import com.daltevik.doggo.common.api.game.models.pvp.PvpDoggo
import com.daltevik.doggo.global.GlobalState
import kotlin.random.Random

object ArenaFightRewardsGenerator {
    private val possibleOrbs = setOf(
        ItemType.UPGRADE_ARMOR_HP_100,
        ItemType.UPGRADE_ARMOR_MP_100,
        ItemType.UPGRADE_ARMOR_DEFENSE_100,
        ItemType.UPGRADE_HELMET_HP_100,
        ItemType.UPGRADE_HELMET_MP_100,
        ItemType.UPGRADE_HELMET_DEFENSE_100,
        ItemType.UPGRADE_WEAPON_ATTACK_100,
        ItemType.UPGRADE_WEAPON_MAGIC_100,
    )

    fun generate(opponent: PvpDoggo): PostFightResultRequest {
        // There are two separate draws. 75% of the time the reward is 10–25 gold. Of the remaining
        // 25%, 85% gives 1–3 coins, about 21.25% overall. The last 3.75% gives one random upgrade
        // orb.
        val (gold, coins, orb) = if (Random.nextFloat() < .75f)
            Triple(Random.nextLong(10, 26), 0L, null)
        else if (Random.nextFloat() < .85f)
            Triple(0L, Random.nextLong(1, 4), null)
        else
            Triple(0L, 0L, possibleOrbs.random())
        // For example, a level 12 opponent gives 24 XP.
        val xp = (opponent.visuals.level * 2).toLong()
        return PostFightResultRequest(
            GlobalState.doggo.doggoName,
            opponent.userDoggoName,
            true,
            xp,
            gold,
            coins,
            orb,
        )
    }
}
