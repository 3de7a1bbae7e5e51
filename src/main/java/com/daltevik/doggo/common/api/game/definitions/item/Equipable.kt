/*
 * Contract for equippable items: identity, type, upgrade counters, and written and spoken
 * descriptions.
 */
package com.daltevik.doggo.common.api.game.definitions.item

interface Equipable {
    fun id(): String
    fun type(): ItemType
    fun upgradesSuccessful(): Int
    fun upgradesLeft(): Int
    fun description(): String
    fun speakingDescription(): String
}
