/*
 * Update-sapling request body: a doggo name paired with one SaplingProgress value.
 */
package com.daltevik.doggo.common.api.game.models.encounter.sapling

data class PostUpdateSaplingRequest(
    val doggoName : String,
    val progress: SaplingProgress
)
