/*
 * Posts a doggo deletion request as JSON through libGDX and suspends until
 * DeleteDoggoResponseListener resumes the coroutine with a Response<Unit> for the reply, a failure
 * or a cancellation.
 */
package com.daltevik.bsc.api

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Net
import com.google.gson.Gson
import com.daltevik.bsc.DoggoService
import com.daltevik.doggo.common.api.Response
import com.daltevik.doggo.common.api.game.models.doggo.PostDeleteDoggoRequest
import kotlin.coroutines.suspendCoroutine

suspend fun sendDeleteDoggoRequest(
    log: Boolean,
    service: DoggoService,
    header: MutableMap<String, String>,
    body: PostDeleteDoggoRequest,
    path: String,
): Response<Unit> {
    val json = Gson()
    val httpRequest = Net.HttpRequest(Net.HttpMethods.POST)
    // The timeout is in milliseconds, so the request is abandoned after 30 seconds.
    httpRequest.timeOut = 30000
    httpRequest.setHeader("x-api-key", service.apiKey)
    // These are applied after x-api-key, so a caller header of the same name overrides the service
    // key.
    header.forEach { httpRequest.setHeader(it.key, it.value) }
    httpRequest.content = json.toJson(body, PostDeleteDoggoRequest::class.java)
    // For example, a service url of base and a path of doggo/delete give base/doggo/delete.
    httpRequest.url = "${service.url}/$path"
    if (log) {
        println("URL: ${httpRequest.url}")
        println("Request content: ${httpRequest.content}")
        println("Request headers: ${httpRequest.headers.filterKeys { it != "x-api-key" }}")
    }

    return suspendCoroutine { continuation ->
        Gdx.net.sendHttpRequest(httpRequest, DeleteDoggoResponseListener(Gson(), log, continuation))
    }
}
