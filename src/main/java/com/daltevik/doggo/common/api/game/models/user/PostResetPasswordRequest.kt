/*
 * Carries the username, its reset code and the password to set, all required.
 */
package com.daltevik.doggo.common.api.game.models.user

data class PostResetPasswordRequest(
  val username: String,
  val resetCode: String,
  val password: String
)
