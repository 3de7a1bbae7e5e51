/*
 * A data class holding one code string; requests with equal codes are equal.
 */
package com.daltevik.doggo.common.api.game.models.user

data class PostDeleteUserRequest(
  val code: String
)
