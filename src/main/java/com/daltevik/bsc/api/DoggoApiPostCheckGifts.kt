/*
 * Posts a PostCheckGiftsRequest as JSON and suspends until PostCheckGiftsResponseListener resumes
 * with a Response<PostCheckGiftsResponse>. The request is built in a fixed order: timeout, API
 * key, caller headers, body, then URL. Only after that is it optionally logged and sent.
 */
package com.daltevik.bsc.api

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Net
import com.google.gson.Gson
import com.daltevik.bsc.DoggoService
import com.daltevik.doggo.common.api.Response
import com.daltevik.doggo.common.api.game.models.gift.PostCheckGiftsRequest
import com.daltevik.doggo.common.api.game.models.gift.PostCheckGiftsResponse
import kotlin.coroutines.suspendCoroutine

suspend fun DoggoService.postCheckGifts(
    log: Boolean,
    header: Map<String, String>,
    body: PostCheckGiftsRequest,
    path: String
): Response<PostCheckGiftsResponse> {
    val json = Gson()
    val request = Net.HttpRequest("POST")
    request.setTimeOut(30000)
    request.setHeader("x-api-key", apiKey)
    for (item in header) {
        request.setHeader(item.key, item.value)
    }
    request.setContent(json.toJson(body, PostCheckGiftsRequest::class.java))
    request.setUrl("$url/$path")

    // Logging goes to standard output only when log is true, and the body JSON is printed as is.
    if (log) {
        println("URL: ${request.url}")
        println("Request content: ${request.content}")
        // The API key is masked so it never reaches the output
        println("Request headers: ${request.headers.mapValues { if (it.key == "x-api-key") "***" else it.value }}")
    }

    val responseGson = Gson()
    // Suspends until the listener resumes with the parsed reply
    return suspendCoroutine {
        // The listener holds the continuation and resumes it on success, failure or cancellation.
        Gdx.net.sendHttpRequest(request, PostCheckGiftsResponseListener(responseGson, log, it))
    }
}
