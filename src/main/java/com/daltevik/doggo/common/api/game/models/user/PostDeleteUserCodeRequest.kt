/*
 * A data class holding one username string; requests with equal usernames are equal.
 */
package com.daltevik.doggo.common.api.game.models.user

data class PostDeleteUserCodeRequest(
  val username: String
)
