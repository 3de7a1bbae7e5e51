/*
 * Lists the five close tiles, the pairs (3, 12) through (7, 12).
 */
@file:JvmName("GolemBossAIKt")

package com.daltevik.doggo.screens.play.character.enemy.boss.golem

val closeTiles = (3..7).map { it to 12 }
