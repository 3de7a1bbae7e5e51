/*
 * Request body carrying a build number, version string and platform name.
 */
package com.daltevik.doggo.common.api.game.models.version

data class PostVersionRequest(
    val buildNumber: Int,
    val versionString: String,
    val platform: String,
)
