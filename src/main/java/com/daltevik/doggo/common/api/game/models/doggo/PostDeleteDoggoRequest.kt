/*
 * Names the dog to delete in a single-field request body.
 */
package com.daltevik.doggo.common.api.game.models.doggo

data class PostDeleteDoggoRequest(
    val doggoName: String,
)
