/*
 * Holds the message text for a deletion code that does not match.
 */
package com.daltevik.doggo.common.api.game.models.user

const val deleteUserCodeIncorrectCode = "Incorrect deletion code."
