/*
 * Sends a PostBernardSellRequest as a JSON POST using the same steps as the purchase call, then
 * suspends until PostBernardSellResponseListener resumes it. The reply is typed Response<Unit>, so
 * the caller learns the outcome but gets no typed payload.
 */
package com.daltevik.bsc.api

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Net
import com.google.gson.Gson
import com.daltevik.bsc.DoggoService
import com.daltevik.doggo.common.api.Response
import com.daltevik.doggo.common.api.game.models.bernard.PostBernardSellRequest
import kotlin.coroutines.suspendCoroutine

suspend fun DoggoService.postBernardSell(
    log: Boolean,
    header: Map<String, String>,
    body: PostBernardSellRequest,
    path: String
): Response<Unit> {
    // A new Gson is built for each call to encode the body, and the listener gets its own separate
    // instance.
    val json = Gson()
    val request = Net.HttpRequest("POST")
    request.setTimeOut(30000)
    request.setHeader("x-api-key", apiKey)
    for (item in header) {
        request.setHeader(item.key, item.value)
    }
    request.setContent(json.toJson(body, PostBernardSellRequest::class.java))
    // The path is joined with a single slash, so it should not start with one: url base and path
    // bernard/sell give base/bernard/sell.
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
        Gdx.net.sendHttpRequest(request, PostBernardSellResponseListener(responseGson, log, it))
    }
}
