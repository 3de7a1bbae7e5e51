/*
 * Posts a coin shop buy-and-use request and suspends until the reply is in, returning a Response
 * with no payload. The request gets the service API key, the caller's headers, a JSON body and a
 * 30 second timeout. It is optionally logged, then sent through Gdx.net with a
 * PostCoinShopItemBuyAndUseListener that resumes the coroutine.
 */
package com.daltevik.bsc.api

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Net
import com.google.gson.Gson
import com.daltevik.bsc.DoggoService
import com.daltevik.doggo.common.api.Response
import com.daltevik.doggo.common.api.game.models.shop.PostCoinShopBuyAndUseRequest
import kotlin.coroutines.suspendCoroutine

suspend fun postCoinShopItemBuyAndUse(
    log: Boolean,
    service: DoggoService,
    header: Map<String, String>,
    body: Any?,
    path: String,
): Response<Unit> {
    val gson = Gson()
    val request = Net.HttpRequest("POST")
    request.timeOut = 30000
    request.setHeader("x-api-key", service.apiKey)
    for ((key, value) in header) {
        request.setHeader(key, value)
    }
    request.content = gson.toJson(body, PostCoinShopBuyAndUseRequest::class.java)

    request.url = service.url + "/" + path
    if (log) {
        println("URL: " + request.url)
        println("Request content: " + request.content)
        println("Request headers: " + request.headers.filterKeys { it != "x-api-key" })
    }
    // suspends until the listener resumes with the response
    val response = suspendCoroutine<Response<Unit>> { continuation ->
        val gson = Gson()
        Gdx.net.sendHttpRequest(request, PostCoinShopItemBuyAndUseListener(gson, log, continuation))
    }
    return response
}
