/*
 * Carries a new username and password, with an optional email that defaults to null.
 */
package com.daltevik.doggo.common.api.game.models.user

data class PostClaimUserRequest(
  val newUsername: String,
  val password: String,
  val email: String? = null,
)
