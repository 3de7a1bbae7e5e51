/*
 * Bundles many text strings, a list of strings and a map from EventId to EventCopy into one value
 * whose properties cannot be reassigned.
 */
package com.daltevik.doggo.definition.copy

import com.daltevik.doggo.common.api.game.definitions.event.EventId

/**
 * Being a data class, it compares by value and has a copy method that changes named fields while
 * keeping the rest. The list and map types only block changes through this object, so a mutable
 * collection passed in can still change.
 */
data class DoggoCopy(
    val smallDoggoCreationDescription: String,
    val mediumDoggoCreationDescription: String,
    val largeDoggoCreationDescription: String,
    val leavePartyConfirmation: String,
    val newTowerConfirmation: String,
    val deleteUserNoCodeDescription: String,
    val deleteUserCreateCodeDescription: String,
    val deleteUserConfirmDescription: String,
    val deleteUserSuccessDescription: String,
    val deleteUserFailDescription: String,
    val deleteUserIncorrectCode: String,
    val disbandTheParty: String,
    val leaveTheParty: String,
    val stableInternetConnection: String,
    val buyMerch1: String,
    val buyMerch2: String,
    val endCutsceneCongratulations: List<String>,
    val eventCopy: Map<EventId, EventCopy>,
    val usernameAlreadyExistsError: String,
    val emailAlreadyInUseError: String,
    val genericError: String,
    val titlesTooltip: String,
)
