/*
 * Holds message text for an earlier reset code that has not expired and for an unverified email.
 */
package com.daltevik.doggo.common.api.game.models.user

const val passwordResetCodeNotExpiredErrorMessage = "previous reset code not expired"
const val emailNotVerifiedErrorMessage = "email not verified"
