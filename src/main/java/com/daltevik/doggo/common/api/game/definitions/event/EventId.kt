/*
 * Identifies the thirteen seasonal and themed events, each of which is mapped to its enemies by
 * the enemies extension.
 */
package com.daltevik.doggo.common.api.game.definitions.event

enum class EventId {
    NEW_YEARS,
    VALENTINES,
    WINDY,
    EASTER,
    THUNDER,
    SUMMER,
    PIRATES,
    DESERT,
    HARVEST,
    HALLOWEEN,
    AUTUMN,
    CHRISTMAS,
    FOUNDERS,
}
