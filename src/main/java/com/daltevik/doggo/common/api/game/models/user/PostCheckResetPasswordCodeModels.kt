/*
 * Holds the message text for an expired or an incorrect password reset code.
 */
package com.daltevik.doggo.common.api.game.models.user

const val expiredPasswordResetCodeErrorMessage = "reset code has expired"
const val incorrectPasswordResetCodeErrorMessage = "incorrect reset code"
