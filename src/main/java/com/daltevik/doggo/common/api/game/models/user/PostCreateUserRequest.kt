/*
 * Carries the fields for creating a user, and can embed a doggo creation request alongside them.
 */
package com.daltevik.doggo.common.api.game.models.user

import com.daltevik.doggo.common.api.game.models.doggo.PostCreateDoggoRequest

/**
 * Email, device and createDoggo all default to null, so a request may leave them out.
 */
data class PostCreateUserRequest(
  val username: String,
  val password: String,
  val email: String? = null,
  val device: String? = null,
  val createDoggo: PostCreateDoggoRequest? = null
)
