/*
 * Request body naming a doggo and a title type, which may be null.
 */
package com.daltevik.doggo.common.api.game.models.title

import com.daltevik.doggo.common.api.game.definitions.title.TitleType

data class PostActiveTitleRequest(
    val doggoName: String,
    val title: TitleType?
)
