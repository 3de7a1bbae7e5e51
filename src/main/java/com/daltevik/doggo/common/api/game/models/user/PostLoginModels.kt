/*
 * Holds message text for an unknown username and for a wrong password at login.
 */
package com.daltevik.doggo.common.api.game.models.user

const val noUsernameErrorMessage = "no username found"
const val incorrectPasswordErrorMessage = "incorrect password"
