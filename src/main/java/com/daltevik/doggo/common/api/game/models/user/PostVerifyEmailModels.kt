/*
 * Holds message text for a wrong or an expired email verification code.
 */
package com.daltevik.doggo.common.api.game.models.user

const val incorrectEmailVerificationCodeErrorMessage = "wrong verification code"
const val emailVerificationCodeExpiredErrorMessage = "verification code expired"
