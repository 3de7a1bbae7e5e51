/*
 * Asks to raise the dog limit; increaseBy is one when the constructor is not given it.
 */
package com.daltevik.doggo.common.api.game.models.doggo

data class PostIncreaseMaxDoggosRequest(
    val increaseBy: Int = 1,
)
