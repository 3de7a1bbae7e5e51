/*
 * Holds two events with three trades each over one drop type: 10 drops pay 1000 gold, 50 pay 10
 * coin, and 100 pay one item. The enum order runs from the cheapest trade to the dearest within
 * each event.
 */
package com.daltevik.doggo.common.api.game.definitions.event

import com.daltevik.doggo.common.api.game.definitions.gift.Gift
import com.daltevik.doggo.common.api.game.definitions.item.Item
import com.daltevik.doggo.common.api.game.definitions.item.ItemType

/**
 * Trades offered while an event is active: the required event drops are swapped for the reward.
 */
enum class EventTrade(val eventId: EventId, val required: Item, val reward: Gift) {
    PIRATE_CRAB_GOLD(EventId.PIRATES, Item(ItemType.PIRATE_CRAB, 10), Gift(gold = 1000)),
    PIRATE_CRAB_COIN(EventId.PIRATES, Item(ItemType.PIRATE_CRAB, 50), Gift(coin = 10)),
    /**
     * This Gift is given an itemType and an amount instead of gold or coin, so its reward is one
     * item of that type rather than currency.
     */
    PIRATE_CRAB_PET(EventId.PIRATES, Item(ItemType.PIRATE_CRAB, 100), Gift(itemType = ItemType.PURPLE_DRAGON, amount = 1)),
    FROGGO_GOLD(EventId.FOUNDERS, Item(ItemType.FROGGO, 10), Gift(gold = 1000)),
    FROGGO_COIN(EventId.FOUNDERS, Item(ItemType.FROGGO, 50), Gift(coin = 10)),
    FROGGO_PET(EventId.FOUNDERS, Item(ItemType.FROGGO, 100), Gift(itemType = ItemType.FROZEN_LEMON_CANNON, amount = 1)),
}
