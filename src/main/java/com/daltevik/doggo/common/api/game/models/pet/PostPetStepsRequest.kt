/*
 * Request body reporting a step count for the doggo named in it.
 */
package com.daltevik.doggo.common.api.game.models.pet

data class PostPetStepsRequest(
    val doggoName: String,
    val steps: Int
)
