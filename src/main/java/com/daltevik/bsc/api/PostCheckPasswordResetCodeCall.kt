/*
 * Sends a JSON POST to the service and suspends the calling coroutine until the reply arrives,
 * returning a Response with no payload. The request is assembled and optionally logged here, then
 * handed to Gdx.net with a PostCheckPasswordResetCodeListener, which parses the reply and resumes
 * the coroutine.
 */
package com.daltevik.bsc.api

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Net
import com.google.gson.Gson
import com.daltevik.bsc.DoggoService
import com.daltevik.doggo.common.api.Response
import com.daltevik.doggo.common.api.game.models.user.PostCheckPasswordResetCodeRequest
import kotlin.coroutines.suspendCoroutine

suspend fun postCheckPasswordResetCode(
    log: Boolean,
    service: DoggoService,
    header: Map<String, String>,
    body: Any?,
    path: String,
): Response<Unit> {
    val gson = Gson()
    val request = Net.HttpRequest("POST")
    // The timeout is in milliseconds, so this is 30 seconds.
    request.timeOut = 30000
    request.setHeader("x-api-key", service.apiKey)
    // These are applied after the API key, so a caller entry named x-api-key replaces it.
    for ((key, value) in header) {
        request.setHeader(key, value)
    }
    request.content = gson.toJson(body, PostCheckPasswordResetCodeRequest::class.java)

    request.url = service.url + "/" + path
    if (log) {
        println("URL: " + request.url)
        println("Request content: " + request.content)
        // The API key is left out of the logged headers only; the request still carries it.
        println("Request headers: " + request.headers.filterKeys { it != "x-api-key" })
    }
    // suspends until the listener resumes with the response
    val response = suspendCoroutine<Response<Unit>> { continuation ->
        val gson = Gson()
        Gdx.net.sendHttpRequest(request, PostCheckPasswordResetCodeListener(gson, log, continuation))
    }
    return response
}
