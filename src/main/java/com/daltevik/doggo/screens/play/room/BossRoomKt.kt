/*
 * Fixed stair tiles, as (x, y), placed when a boss dies.
 */
@file:JvmName("BossRoomKt")

package com.daltevik.doggo.screens.play.room

internal val bossRoomStairs = 8 to 11

internal val catBossRoomStairs = 8 to 15
