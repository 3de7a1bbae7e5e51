/*
 * Posts a gift-sending request and suspends the caller until PostSendGiftListener resumes with the
 * deserialized Response; network failure and cancellation come back as a Response carrying only a
 * message instead of an exception.
 */
package com.daltevik.bsc.api

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Net
import com.google.gson.Gson
import com.daltevik.bsc.DoggoService
import com.daltevik.doggo.common.api.Response
import com.daltevik.doggo.common.api.game.models.gift.PostSendGiftRequest
import kotlin.coroutines.suspendCoroutine

suspend fun postSendGiftCall(
    log             : Boolean,
    service         : DoggoService,
    header          : MutableMap<*, *>,
    body            : Any          ,
    path            : String
) : Response<Unit> {
    val json = Gson()
    val request = Net.HttpRequest(Net.HttpMethods.POST)
    request.timeOut = 30000

    // Setup the header of the request
    request.setHeader("x-api-key", service.apiKey)
    // Each caller header is cast to String, so a non-String key or value throws ClassCastException
    // before the request is sent.
    header.forEach { request.setHeader(it.key as String, it.value as String) }

    // Setup the body of the request
    request.content = json.toJson(body, PostSendGiftRequest::class.java)
    request.url = "${service.url}/${path}"


    // Print the debug info
    if (log) {
        println("URL: ${request.url}")
        println("Request content: ${request.content}")
        // Masking matches only the exact lowercase header name x-api-key.
        println("Request headers: ${request.headers.mapValues { if (it.key == "x-api-key") "***" else it.value }}")
    }

    // Send a request and wait for a response
    val response = suspendCoroutine<Response<Unit>> { cont ->
        Gdx.net.sendHttpRequest(request, PostSendGiftListener(Gson(), log, cont))
    }

    // Returns whatever the listener resumed with; the coroutine stays suspended until the libGDX
    // listener calls back.
    return response
}
