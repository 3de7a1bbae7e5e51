/*
 * Sends the login bonus request to the base service as a JSON POST and blocks the calling thread
 * until the reply arrives. The request carries the api key and auth headers and goes out through
 * the libGDX network layer. LoginBonusHttpListener then decodes the reply and resumes the
 * suspended coroutine, which is what lets runBlocking return.
 */
package com.daltevik.bsc.api

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Net
import com.google.gson.Gson
import com.daltevik.bsc.DoggoService
import com.daltevik.doggo.common.api.Response
import com.daltevik.doggo.common.api.game.models.doggo.PostLoginBonusRequest
import com.daltevik.doggo.common.api.game.models.doggo.PostLoginBonusResponse
import com.daltevik.doggo.global.GlobalState
import kotlinx.coroutines.runBlocking
import kotlin.coroutines.suspendCoroutine

/**
 * Posts a login bonus request for Doggo
 */
fun DoggoApi.postLoginBonus(
    request: PostLoginBonusRequest,
    log: Boolean = true
): Response<PostLoginBonusResponse> {
    val authHeaders = GlobalState.authToken.toHeader()
    val service = DoggoService.BASE
    val path = "doggo/loginbonus"
    return runBlocking {
        val json = Gson()
        val httpRequest = Net.HttpRequest("POST")
        // Milliseconds, so 30000 gives up after 30 seconds.
        httpRequest.timeOut = 30000
        httpRequest.setHeader("x-api-key", service.apiKey)
        for ((key, value) in authHeaders) {
            httpRequest.setHeader(key, value)
        }
        httpRequest.content = json.toJson(request, PostLoginBonusRequest::class.java)
        // With service.url "base" this yields "base/doggo/loginbonus", so the base url is expected
        // without a trailing slash.
        httpRequest.url = service.url + "/" + path
        if (log) {
            println("URL: ${httpRequest.url}")
            println("Request content: ${httpRequest.content}")
            // only header names, the values carry the api key and auth token
            println("Request headers: ${httpRequest.headers.keys}")
        }
        suspendCoroutine { cont ->
            Gdx.net.sendHttpRequest(httpRequest, LoginBonusHttpListener(Gson(), log, cont))
        }
    }
}
