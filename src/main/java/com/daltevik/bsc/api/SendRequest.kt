/*
 * Posts a request as JSON with the service's API key and any caller headers, optionally logging
 * it. It then suspends until the listener made by responseListener resumes the continuation it
 * receives, and returns that result untyped as Any?.
 */
package com.daltevik.bsc.api

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Net
import com.google.gson.Gson
import com.daltevik.bsc.DoggoService
import kotlin.coroutines.suspendCoroutine

suspend fun sendRequest(
    log: Boolean,
    doggoService: DoggoService,
    headers: Map<String, String>,
    request: Any?,
    fetchPath: String,
): Any? {
    val gson = Gson()
    val httpRequest = Net.HttpRequest(Net.HttpMethods.POST).apply {
        timeOut = 30000
        setHeader("x-api-key", doggoService.apiKey)
        headers.forEach { (key, value) -> setHeader(key, value) }
        // No type is passed here, so Gson serializes request by its runtime class.
        setContent(gson.toJson(request))
        url = "${doggoService.url}/$fetchPath"
    }
    if (log) {
        println("URL: ${httpRequest.url}")
        println("Request content: ${httpRequest.content}")
        // The API key is masked so it never reaches the log output
        println("Request headers: ${httpRequest.headers.mapValues { (key, value) -> if (key == "x-api-key") "***" else value }}")
    }
    return suspendCoroutine { continuation ->
        val responseGson = Gson()
        Gdx.net.sendHttpRequest(
            httpRequest,
            responseListener(
                responseGson,
                log,
                continuation,
            ),
        )
    }
}
