/*
 * Posts a PostBernardPurchaseRequest as JSON to the service and suspends the caller until a reply
 * arrives. The API key and the caller's headers are attached, the request is handed to libGDX
 * networking, and a BernardPurchaseResponseListener resumes the coroutine with the decoded
 * Response.
 */
package com.daltevik.bsc.api

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Net
import com.google.gson.Gson
import com.daltevik.bsc.DoggoService
import com.daltevik.doggo.common.api.Response
import com.daltevik.doggo.common.api.game.models.bernard.PostBernardPurchaseRequest
import com.daltevik.doggo.common.api.game.models.bernard.PostBernardPurchaseResponse
import kotlin.coroutines.suspendCoroutine

suspend fun DoggoService.postBernardPurchase(
    log: Boolean,
    header: Map<String, String>,
    body: PostBernardPurchaseRequest,
    path: String
): Response<PostBernardPurchaseResponse> {
    val json = Gson()
    val request = Net.HttpRequest("POST")
    // The timeout is in milliseconds, so a request with no answer is abandoned after 30 seconds.
    request.setTimeOut(30000)
    request.setHeader("x-api-key", apiKey)
    // Caller headers are set after the API key, so a caller header with the same name replaces the
    // key set above.
    for (item in header) {
        request.setHeader(item.key, item.value)
    }
    request.setContent(json.toJson(body, PostBernardPurchaseRequest::class.java))
    request.setUrl("$url/$path")

    if (log) {
        println("URL: ${request.url}")
        println("Request content: ${request.content}")
        // The API key is masked so it never reaches the output
        println("Request headers: ${request.headers.mapValues { if (it.key == "x-api-key") "***" else it.value }}")
    }

    val responseGson = Gson()
    // Suspends until the listener resumes with the parsed reply
    return suspendCoroutine {
        Gdx.net.sendHttpRequest(request, BernardPurchaseResponseListener(responseGson, log, it))
    }
}
