/*
 * Lists four connect choices: joining or creating, each random or friend-based.
 */
package com.daltevik.doggo.common.api.game.websockets

enum class ConnectType {
    JOIN_RANDO,
    JOIN_FRIEND,
    CREATE_RANDO,
    CREATE_FRIEND_ONLY,
}
