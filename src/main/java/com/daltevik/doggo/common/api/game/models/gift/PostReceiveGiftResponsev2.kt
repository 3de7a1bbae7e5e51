/*
 * Data class mapping string ids to PostReceiveGiftResponse values that may be null, with error ids
 * kept in a separate list.
 */
package com.daltevik.doggo.common.api.game.models.gift

data class PostReceiveGiftResponsev2(
    val idToResponses: Map<String, PostReceiveGiftResponse?>,
    val errorIds: List<String>,
)
