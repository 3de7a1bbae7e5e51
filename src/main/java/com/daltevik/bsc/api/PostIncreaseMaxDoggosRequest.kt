/*
 * Sends a POST whose body is serialized as PostIncreaseMaxDoggosRequest, and suspends the calling
 * coroutine until PostIncreaseMaxDoggosResponseListener resumes it with a Response<Unit>. The
 * request is built and optionally logged here, and the reply is handled by the listener.
 */
package com.daltevik.bsc.api

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Net
import com.google.gson.Gson
import com.daltevik.bsc.DoggoService
import com.daltevik.doggo.common.api.Response
import com.daltevik.doggo.common.api.game.models.doggo.PostIncreaseMaxDoggosRequest
import kotlin.coroutines.suspendCoroutine

suspend fun DoggoService.postIncreaseMaxDoggosRequest(log:Boolean,header: Map<String, String>, body:Any? = null, path: String) = suspendCoroutine<Response<Unit>> {
    val json = Gson()
    val httpRequest = Net.HttpRequest(Net.HttpMethods.POST).apply {
        timeOut = 30000
        setHeader("x-api-key", apiKey)
        // Caller headers are set after x-api-key, so a caller entry with that name replaces the
        // service key.
        header.forEach { setHeader(it.key, it.value) }
        setContent(json.toJson(body,
            PostIncreaseMaxDoggosRequest::class.java))
        url = "${this@postIncreaseMaxDoggosRequest.url}/$path"
    }
    when {
        log -> {
            println("URL: ${httpRequest.url}")
            println("Request content: ${httpRequest.content}")
            // the API key is masked so it never reaches the log
            println("Request headers: ${httpRequest.headers.mapValues { if (it.key == "x-api-key") "***" else it.value }}")
        }
    }
    Gdx.net.sendHttpRequest(httpRequest, PostIncreaseMaxDoggosResponseListener(Gson(),log, it))
}
