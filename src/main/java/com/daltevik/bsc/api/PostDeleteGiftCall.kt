/*
 * Posts a PostDeleteGiftRequest JSON body to the DoggoService and suspends the calling coroutine
 * until PostDeleteGiftListener resumes it. The listener supplies the result: the parsed reply, or
 * a failure or cancellation Response.
 */
package com.daltevik.bsc.api

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Net
import com.google.gson.Gson
import com.daltevik.bsc.DoggoService
import com.daltevik.doggo.common.api.Response
import com.daltevik.doggo.common.api.game.models.gift.PostDeleteGiftRequest
import kotlin.coroutines.suspendCoroutine

suspend fun postDeleteGiftCall(
    log: Boolean,
    service: DoggoService,
    header: Map<String, String>,
    body: Any?,
    path: String
): Response<Unit> = suspendCoroutine { cont ->
    val json = Gson()
    val request = Net.HttpRequest("POST")
    request.timeOut = 30000
    request.setHeader("x-api-key", service.apiKey)
    header.forEach { (key, value) ->
        request.setHeader(key, value)
    }
    // Gson serializes body as PostDeleteGiftRequest, and that type decides which fields are
    // written.
    request.content = json.toJson(body, PostDeleteGiftRequest::class.java)
    request.url = service.url + "/" + path
    if (log) {
        println("URL: ${request.url}")
        println("Request content: ${request.content}")
        // The API key is left out of the log
        println("Request headers: ${request.headers.filterKeys { it != "x-api-key" }}")
    }

    // The request is fully configured before sending; libGDX reads its url, headers and content
    // only when it is sent.
    Gson().let{ json ->
        Gdx.net.sendHttpRequest(request,PostDeleteGiftListener(json, log,cont))
    }
}
