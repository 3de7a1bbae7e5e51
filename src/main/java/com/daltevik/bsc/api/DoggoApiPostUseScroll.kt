/*
 * Sends a scroll-use POST request and suspends until the reply arrives, returning a Response of
 * PostUseScrollResponse. SendHttpRequestListener handles reply parsing, failure and cancellation.
 */
package com.daltevik.bsc.api

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Net
import com.google.gson.Gson
import com.daltevik.bsc.DoggoService
import com.daltevik.doggo.common.api.Response
import com.daltevik.doggo.common.api.game.models.item.PostUseScrollRequest
import com.daltevik.doggo.common.api.game.models.item.PostUseScrollResponse
import kotlin.coroutines.suspendCoroutine

suspend inline fun postUseScroll(log:Boolean,service: DoggoService, header:Map<String,String>, body: Any, path:String): Response<PostUseScrollResponse> {
    val json = Gson()
    val net = Net.HttpRequest(Net.HttpMethods.POST)
    net.timeOut = 30000
    net.setHeader("x-api-key",service.apiKey)
    header.forEach {
        net.setHeader(it.key, it.value)
    }
    // The body is serialized as PostUseScrollRequest, not by the runtime class of body.
    net.content = json.toJson(body, PostUseScrollRequest::class.java)
    net.url = "${service.url}/$path"
    if(log) {
        println("URL: ${net.url}")
        println("Request content: ${net.content}")
        println("Request headers: ${net.headers.mapValues { if (it.key == "x-api-key") "***" else it.value }}")
    }
    // Suspends the caller until the listener resumes it, either with the parsed reply or with a
    // Response built from a short message.
    return suspendCoroutine{ cont ->
        Gdx.net.sendHttpRequest(net, object:SendHttpRequestListener<PostUseScrollResponse>(Gson(),log,cont,PostUseScrollResponse::class.java){})
    }
}
