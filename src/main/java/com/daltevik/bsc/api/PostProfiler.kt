/*
 * Sends a POST to the service's base URL joined with a sub-path and suspends the caller until
 * libGDX's network layer answers. The request body is turned into JSON as a PostProfilerRequest,
 * the API key, caller headers and logging are set up here, and a PostProfilerListener is given the
 * continuation to resume with a Response<Unit>.
 */
package com.daltevik.bsc.api

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Net
import com.google.gson.Gson
import com.daltevik.bsc.DoggoService
import com.daltevik.doggo.common.api.Response
import com.daltevik.doggo.common.api.game.models.profiler.PostProfilerRequest
import kotlin.coroutines.suspendCoroutine

suspend fun postProfiler(
    logging: Boolean,
    doggoService: DoggoService,
    headers: Map<String, String>,
    body: Any?,
    subPath: String
) = suspendCoroutine<Response<Unit>> {
    // Inside this let, it is the Gson instance; it refers to the suspendCoroutine continuation
    // again only after the block closes, which is what the listener below receives.
    val httpRequest: Net.HttpRequest = Gson().let {
        Net.HttpRequest(Net.HttpMethods.POST).apply {
            timeOut = 30000
            setHeader("x-api-key", doggoService.apiKey)
            for ((key, value) in headers) {
                setHeader(key, value)
            }
            content = it.toJson(
                body,
                PostProfilerRequest::class.java
            )
            url = doggoService.url + "/" + subPath
        }
    }
    if (logging) {
        println("URL: " + httpRequest.url)
        println("Request content: " + httpRequest.content)
        // The API key is masked so it does not end up in the log
        println("Request headers: " + httpRequest.headers.mapValues { (key, value) ->
            if (key == "x-api-key") "***" else value
        })
    }
    val listener = PostProfilerListener(Gson(),logging, it)
    Gdx.net.sendHttpRequest(httpRequest, listener)
}
