/*
 * Names the dog a login bonus request is made for.
 */
package com.daltevik.doggo.common.api.game.models.doggo

data class PostLoginBonusRequest(
    val doggoName: String,
)
