/*
 * Sends the quest-start POST built from the caller's body, serialized with Gson as a
 * PostQuestStartRequest, and suspends until PostQuestStartResponseListener resumes with a
 * Response<Unit>. The service API key and caller headers are set on the request, and the listener
 * receives the same logging flag so request and response lines print together.
 */
package com.daltevik.bsc.api

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Net
import com.google.gson.Gson
import com.daltevik.bsc.DoggoService
import com.daltevik.doggo.common.api.Response
import com.daltevik.doggo.common.api.game.models.quest.PostQuestStartRequest
import kotlin.coroutines.suspendCoroutine

suspend fun postQuestStart(
    logging: Boolean,
    doggoService: DoggoService,
    headers: Map<String, String>,
    body: Any?,
    subPath: String
) = suspendCoroutine<Response<Unit>> {
    val httpRequest: Net.HttpRequest = Gson().let {
        Net.HttpRequest(Net.HttpMethods.POST).apply {
            timeOut = 30000
            setHeader("x-api-key", doggoService.apiKey)
            for ((key, value) in headers) {
                setHeader(key, value)
            }
            content = it.toJson(
                body,
                PostQuestStartRequest::class.java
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
    // Here it is the suspendCoroutine continuation, not the Gson used inside the let above.
    val listener = PostQuestStartResponseListener(Gson(),logging, it)
    Gdx.net.sendHttpRequest(httpRequest, listener)
}
