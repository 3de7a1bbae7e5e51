package com.daltevik.bsc

import com.daltevik.doggo.common.api.game.definitions.user.notAuthorizedMessage

/**
 * Turns a response message from the backend into the text shown to the user. Messages the user
 * can read as they are pass through unchanged.
 */
fun displayResponseMessage(message: String): String = when (message) {
    "no network" -> "Network error. Please check your internet connection and try again."
    "cancelled" -> "The request was cancelled. Please try again."
    notAuthorizedMessage -> "Your session has expired. Please log in again."
    else -> message
}
