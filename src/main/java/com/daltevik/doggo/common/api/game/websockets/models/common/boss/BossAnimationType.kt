/*
 * Lists the animations a boss update can name, including the RESET and NONE values.
 */
package com.daltevik.doggo.common.api.game.websockets.models.common.boss

enum class BossAnimationType {
    GOLEM_ATTACK1,
    GOLEM_ATTACK2,
    CAT_JUMP1,
    CAT_JUMP2,
    CAT_JUMP,
    CAT_ATTACK,
    CAT_MOVE,
    RESET,
    NONE,
    CAT_GET_UP,

}
