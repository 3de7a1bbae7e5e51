package com.daltevik.bsc

import com.daltevik.doggo.common.api.game.authTokenHeaderName
import com.daltevik.doggo.common.api.game.usernameHeaderName

/**
 * The token the server gave the user at login, sent with every authenticated call.
 */
data class AuthToken(val username: String, val authToken: String) {

    /**
     * The headers that carry this token on a request.
     */
    fun toHeader(): Map<String, String> = mapOf(
        usernameHeaderName to username,
        authTokenHeaderName to authToken
    )
}
