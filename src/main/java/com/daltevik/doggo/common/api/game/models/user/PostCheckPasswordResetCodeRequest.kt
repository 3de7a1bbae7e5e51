/*
 * Carries a username with a password reset code so the pair can be checked.
 */
package com.daltevik.doggo.common.api.game.models.user

data class PostCheckPasswordResetCodeRequest(
  val username: String,
  val resetCode: String
)
