/*
 * Harvest-sapling request body: the doggo is identified by name only.
 */
package com.daltevik.doggo.common.api.game.models.encounter.sapling

data class PostHarvestSaplingRequest(
    val doggoName: String
)
