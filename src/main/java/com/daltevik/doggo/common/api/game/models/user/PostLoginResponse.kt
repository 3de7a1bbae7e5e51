/*
 * Returns the account state after login: auth token, doggos, doggoCoin balance, doggo limit, email
 * flags, active events and username.
 */
package com.daltevik.doggo.common.api.game.models.user

import com.daltevik.doggo.common.api.game.definitions.doggo.Doggo
import com.daltevik.doggo.common.api.game.definitions.event.EventId

/**
 * eventsActive maps each EventId to a string; hasEmail, emailVerified and isGeneratedUser are
 * independent flags.
 */
data class PostLoginResponse(
  val authToken: String,
  val doggos: List<Doggo>,
  val doggoCoin: Long,
  val maxDoggos: Int,
  val hasEmail: Boolean,
  val emailVerified: Boolean,
  val eventsActive: Map<EventId, String>,
  val isGeneratedUser: Boolean,
  val username: String,
)
