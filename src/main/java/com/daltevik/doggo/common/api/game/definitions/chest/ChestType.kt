/*
 * Lists the four chest tiers, declared in order from LOW up to MEGA.
 */
package com.daltevik.doggo.common.api.game.definitions.chest

enum class ChestType {
    LOW,
    MEDIUM,
    HIGH,
    MEGA
}
