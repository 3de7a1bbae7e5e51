/*
 * Carries only the verification code, with no username or email field.
 */
package com.daltevik.doggo.common.api.game.models.user

data class PostVerifyEmailRequest(
  val verificationCode: String
)
