/*
 * Dig response body: a single flag for whether a gift resulted.
 */
package com.daltevik.doggo.common.api.game.models.encounter.dig

data class PostDigResponse(
    val gift: Boolean,
)
