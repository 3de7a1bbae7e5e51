/*
 * Builds and sends the quest-complete POST and suspends until a PostQuestCompleteResponseListener
 * resumes the coroutine with the parsed Response<PostQuestCompleteResponse>, or with a fallback
 * one when the request fails or is cancelled.
 */
package com.daltevik.bsc.api

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Net
import com.google.gson.Gson
import com.daltevik.bsc.DoggoService
import com.daltevik.doggo.common.api.Response
import com.daltevik.doggo.common.api.game.models.quest.PostQuestCompleteRequest
import com.daltevik.doggo.common.api.game.models.quest.PostQuestCompleteResponse
import kotlin.coroutines.suspendCoroutine

suspend fun postQuestComplete(
    logging: Boolean,
    doggoService: DoggoService,
    headers: Map<String, String>,
    body: Any?,
    subPath: String
) = suspendCoroutine<Response<PostQuestCompleteResponse>> {
    val httpRequest: Net.HttpRequest = Gson().let {
        Net.HttpRequest(Net.HttpMethods.POST).apply {
            // Milliseconds, so the request gives up after 30 seconds.
            timeOut = 30000
            // Set before the caller's headers; headers are kept by name, so a caller entry named
            // x-api-key would replace this value.
            setHeader("x-api-key", doggoService.apiKey)
            for ((key, value) in headers) {
                setHeader(key, value)
            }
            content = it.toJson(
                body,
                PostQuestCompleteRequest::class.java
            )
            // Plain concatenation: base B and sub-path quest give B/quest, and any slash already
            // on either side is kept as is.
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
    val listener = PostQuestCompleteResponseListener(Gson(),logging, it)
    Gdx.net.sendHttpRequest(httpRequest, listener)
}
