/*
 * Enumerates the eight states the cat boss can be in.
 */
package com.daltevik.doggo.screens.play.character.enemy.boss.cat

enum class CatBossState {
    JUMP1,
    JUMP2,
    IDLE,
    JUMP,
    ATTACK,
    SIT,
    DEATH,
    MOVE,
}
