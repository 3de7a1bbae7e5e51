/*
 * Request body pairing a doggo name and a list of title types with one shared Int increment.
 */
package com.daltevik.doggo.common.api.game.models.title

import com.daltevik.doggo.common.api.game.definitions.title.TitleType

data class PostTitleProgressRequest(
    val doggoName: String,
    val titles: List<TitleType>,
    val increment: Int
)
