/*
 * Posts a consume-item request as JSON and suspends until a reply or failure comes back. The
 * request gets a 30-second timeout, the service API key, the caller's headers and a URL joined
 * from service.url and path. After optional logging, ConsumeUseItemListener resumes the coroutine
 * with a Response<Unit>.
 */
package com.daltevik.bsc.api

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Net
import com.google.gson.Gson
import com.daltevik.bsc.DoggoService
import com.daltevik.doggo.common.api.Response
import com.daltevik.doggo.common.api.game.models.item.PostConsumeItemRequest
import kotlin.coroutines.suspendCoroutine

suspend fun postConsumeUseItem(
        log: Boolean,
        service: DoggoService,
        header: Map<String, String?>,
        body: Any?,
        path: String,
): Response<Unit> {
    val json = Gson()
    val request: Net.HttpRequest = Net.HttpRequest("POST")
            .apply {
                setTimeOut(30000)
                setHeader("x-api-key", service.apiKey)
                // Header order matters: a caller entry for x-api-key overrides the key set just
                // above.
                header.forEach { (key, value) ->
                    setHeader(key, value)
                }
                // The content is serialized as a PostConsumeItemRequest regardless of the declared
                // Any? type.
                setContent(json.toJson(body, PostConsumeItemRequest::class.java))
                setUrl(service.url + "/" + path)
            }
    if (log) {
        println("URL: " + request.url)
        println("Request content: " + request.content)
        // the API key stays out of the log
        println("Request headers: " + request.headers.filterKeys { it != "x-api-key" })
    }
    // suspendCoroutine gives the listener the continuation it must resume once the request
    // finishes.
    return suspendCoroutine<Response<Unit>> { continuation ->
        Gdx.net.sendHttpRequest(request, ConsumeUseItemListener(Gson(), log, continuation))
    }
}
