/*
 * Carries login credentials, plus an optional device string that defaults to null.
 */
package com.daltevik.doggo.common.api.game.models.user

data class PostLoginRequest(
  val username: String,
  val password: String,
  val device: String? = null
)
