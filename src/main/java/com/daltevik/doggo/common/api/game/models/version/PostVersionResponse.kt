package com.daltevik.doggo.common.api.game.models.version

/**
 * Minimums come as both a number and a string, mirroring the fields of PostVersionRequest.
 */
data class PostVersionResponse(
    // The current minimum BUILD NUMBER version
    val minBuildNumber: Int,
    // The current minimum STRING version
    val minVersionString: String,
    val inMaintenance: Boolean
)
