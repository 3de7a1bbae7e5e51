/*
 * Request body whose single flag, warm, is true unless set otherwise.
 */
package com.daltevik.doggo.common.api.game.models.warmer

data class PostNetworkWarmerRequest(
    val warm: Boolean = true,
)
