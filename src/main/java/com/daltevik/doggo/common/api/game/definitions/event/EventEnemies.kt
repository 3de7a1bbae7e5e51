/*
 * Maps each event to the enemy types it adds: PIRATES and FOUNDERS each add one, and every other
 * event returns an empty list.
 */
package com.daltevik.doggo.common.api.game.definitions.event

import com.daltevik.doggo.common.api.game.definitions.battle.EnemyType

/**
 * The when covers every EventId without an else, so a new event will not compile until its enemy
 * list is declared; callers get an empty list, never null, for events without enemies.
 */
fun EventId.enemies(): List<EnemyType> {
    return when (this) {
        EventId.NEW_YEARS -> emptyList()
        EventId.VALENTINES -> emptyList()
        EventId.WINDY -> emptyList()
        EventId.EASTER -> emptyList()
        EventId.THUNDER -> emptyList()
        EventId.SUMMER -> emptyList()
        EventId.PIRATES -> listOf(EnemyType.PIRATE_CRAB)
        EventId.DESERT -> emptyList()
        EventId.HARVEST -> emptyList()
        EventId.HALLOWEEN -> emptyList()
        EventId.AUTUMN -> emptyList()
        EventId.CHRISTMAS -> emptyList()
        EventId.FOUNDERS -> listOf(EnemyType.FROGGO)
    }
}
