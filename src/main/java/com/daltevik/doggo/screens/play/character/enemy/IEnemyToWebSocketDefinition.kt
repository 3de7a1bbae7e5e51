/*
 * Converts between live enemies and EnemyWebSocketDefinition, the form sent over the web socket.
 * toEnemy rebuilds an enemy from a definition, choosing GolemBoss, CatBoss or plain Enemy by type.
 * toWebSocketDefinition goes the other way, carrying the same five fields.
 */
package com.daltevik.doggo.screens.play.character.enemy

import com.daltevik.doggo.common.api.game.websockets.models.common.floor.EnemyWebSocketDefinition
import com.daltevik.doggo.screens.play.character.enemy.boss.cat.CatBoss
import com.daltevik.doggo.screens.play.character.enemy.boss.golem.GolemBoss
import com.daltevik.doggo.views.StageScreen

/**
 * The golem check runs first, so a type for which both flags are true becomes a GolemBoss. The id
 * from the definition is reused rather than replaced with a new UUID, so both sides refer to the
 * same enemy by id.
 */
fun EnemyWebSocketDefinition.toEnemy(stageScreen: StageScreen): IEnemy = when {
    type.isGolemBoss -> GolemBoss(
        type = type,
        stats = stats,
        location = location,
        difficulty = difficulty,
        stageScreen = stageScreen,
        id = id,
    )

    type.isCatBoss -> CatBoss(
        type = type,
        stats = stats,
        location = location,
        difficulty = difficulty,
        stageScreen = stageScreen,
        id = id,
    )

    else -> Enemy(
        type = type,
        stats = stats,
        location = location,
        difficulty = difficulty,
        stageScreen = stageScreen,
        id = id,
    )
}

/**
 * Reads the location through location() and takes the current stats, so the definition reflects
 * the enemy as it is at the time of the call.
 */
fun IEnemy.toWebSocketDefinition(): EnemyWebSocketDefinition = EnemyWebSocketDefinition(
    type = type,
    stats = stats,
    location = location(),
    difficulty = difficulty,
    id = id,
)
