/*
 * Holds a single Boolean field, applied, and nothing else.
 */
package com.daltevik.doggo.common.api.game.models.item

data class PostUseScrollResponse(
    val applied: Boolean
)
