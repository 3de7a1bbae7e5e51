/*
 * Posts a chest request as JSON and suspends until libGDX reports back, returning the reply
 * decoded as Response<PostEnemyDefeatedResponse>. The request is set up and optionally logged
 * here, then PostChestListener resumes the coroutine with the parsed reply, or with a fixed
 * message on failure or cancellation.
 */
package com.daltevik.bsc.api

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Net
import com.google.gson.Gson
import com.daltevik.bsc.DoggoService
import com.daltevik.doggo.common.api.Response
import com.daltevik.doggo.common.api.game.models.battle.PostEnemyDefeatedResponse
import com.daltevik.doggo.common.api.game.models.chest.PostChestRequest
import kotlin.coroutines.suspendCoroutine

suspend fun postChest(
    log: Boolean,
    service: DoggoService,
    header: Map<String, String>,
    body: Any?,
    path: String,
): Response<PostEnemyDefeatedResponse> {
    val gson = Gson()
    val request = Net.HttpRequest("POST")
    request.timeOut = 30000
    request.setHeader("x-api-key", service.apiKey)
    for ((key, value) in header) {
        request.setHeader(key, value)
    }
    // The body is serialized with PostChestRequest as its declared type.
    request.content = gson.toJson(body, PostChestRequest::class.java)

    // The URL is joined with a single slash, so url "base" and path "chest" give "base/chest".
    request.url = service.url + "/" + path
    if (log) {
        println("URL: " + request.url)
        println("Request content: " + request.content)
        println("Request headers: " + request.headers.filterKeys { it != "x-api-key" })
    }
    // suspends until the listener resumes with the response
    val response = suspendCoroutine<Response<PostEnemyDefeatedResponse>> { continuation ->
        val gson = Gson()
        Gdx.net.sendHttpRequest(request, PostChestListener(gson, log, continuation))
    }
    return response
}
