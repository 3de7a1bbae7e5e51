/*
 * Sends a pet steps POST whose body is serialized as PostPetStepsRequest, and suspends the caller
 * until PostPetStepsListener resumes with a Response<Unit>. The DoggoService receiver supplies the
 * api key and the base url.
 */
package com.daltevik.bsc.api

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Net
import com.google.gson.Gson
import com.daltevik.bsc.DoggoService
import com.daltevik.doggo.common.api.Response
import com.daltevik.doggo.common.api.game.models.pet.PostPetStepsRequest
import kotlin.coroutines.suspendCoroutine

suspend fun DoggoService.postPetStepsRequest(log:Boolean,header: Map<String, String>, body:Any? = null, path: String) = suspendCoroutine<Response<Unit>> {
    // This Gson only serializes the request, and the listener gets a separate instance for
    // parsing.
    val json = Gson()
    val httpRequest = Net.HttpRequest(Net.HttpMethods.POST).apply {
        timeOut = 30000
        setHeader("x-api-key", apiKey)
        header.forEach { setHeader(it.key, it.value) }
        setContent(json.toJson(body,
            PostPetStepsRequest::class.java))
        url = "${this@postPetStepsRequest.url}/$path"
    }
    when {
        log -> {
            println("URL: ${httpRequest.url}")
            println("Request content: ${httpRequest.content}")
            // the API key is masked so it never reaches the log
            println("Request headers: ${httpRequest.headers.mapValues { if (it.key == "x-api-key") "***" else it.value }}")
        }
    }
    // The continuation it must be resumed once, and the listener does so on a response, a failure
    // or a cancellation.
    Gdx.net.sendHttpRequest(httpRequest, PostPetStepsListener(Gson(),log, it))
}
