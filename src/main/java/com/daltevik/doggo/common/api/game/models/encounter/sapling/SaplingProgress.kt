/*
 * Four optional sapling values default to null, so callers can set any subset.
 */
package com.daltevik.doggo.common.api.game.models.encounter.sapling

data class SaplingProgress(
    val sapling1: Int? = null,
    val sapling2: Int? = null,
    val sapling3: Int? = null,
    val sapling4: Int? = null,
)
