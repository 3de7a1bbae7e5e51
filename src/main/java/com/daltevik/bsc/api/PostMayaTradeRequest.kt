/*
 * Sends a maya trade POST whose body is serialized as PostMayaTradeRequest. It suspends the caller
 * until PostMayaTradeListener resumes the continuation with the parsed
 * Response<PostMayaTradeResponse> or a failure response.
 */
package com.daltevik.bsc.api

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Net
import com.google.gson.Gson
import com.daltevik.bsc.DoggoService
import com.daltevik.doggo.common.api.Response
import com.daltevik.doggo.common.api.game.models.maya.PostMayaTradeRequest
import com.daltevik.doggo.common.api.game.models.maya.PostMayaTradeResponse
import kotlin.coroutines.suspendCoroutine

suspend fun DoggoService.postMayaTradeRequest(log:Boolean,header: Map<String, String>, body:Any? = null, path: String) = suspendCoroutine<Response<PostMayaTradeResponse>> {
    val json = Gson()
    val httpRequest = Net.HttpRequest(Net.HttpMethods.POST).apply {
        // libGDX reads timeOut in milliseconds, so 30000 gives the request 30 seconds.
        timeOut = 30000
        setHeader("x-api-key", apiKey)
        header.forEach { setHeader(it.key, it.value) }
        setContent(json.toJson(body,
            PostMayaTradeRequest::class.java))
        // The path is joined after a single slash, so a base ending in /api with path "trade"
        // gives /api/trade. A path that starts with a slash produces a double slash.
        url = "${this@postMayaTradeRequest.url}/$path"
    }
    when {
        log -> {
            println("URL: ${httpRequest.url}")
            println("Request content: ${httpRequest.content}")
            // the API key is masked so it never reaches the log
            println("Request headers: ${httpRequest.headers.mapValues { if (it.key == "x-api-key") "***" else it.value }}")
        }
    }
    Gdx.net.sendHttpRequest(httpRequest, PostMayaTradeListener(Gson(),log, it))
}
