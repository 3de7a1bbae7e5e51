/*
 * Sends a coin-shop purchase as a JSON POST and suspends until the reply arrives. The request is
 * built and optionally logged first. It is then handed to Gdx.net inside suspendCoroutine with a
 * CoinShopItemPurchaseListener, which resumes this function with the parsed response or an error
 * Response.
 */
package com.daltevik.bsc.api

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Net
import com.google.gson.Gson
import com.daltevik.bsc.DoggoService
import com.daltevik.doggo.common.api.Response
import com.daltevik.doggo.common.api.game.models.shop.PostCoinShopItemPurchaseRequest
import com.daltevik.doggo.common.api.game.models.shop.PostCoinShopItemPurchaseResponse
import kotlin.coroutines.suspendCoroutine

suspend fun postCoinShopItemPurchase(
        log: Boolean,
        service: DoggoService,
        header: Map<String, String?>,
        body: Any?,
        path: String,
): Response<PostCoinShopItemPurchaseResponse> {
    val json = Gson()
    val request: Net.HttpRequest = Net.HttpRequest("POST")
            .apply {
                // The timeout is in milliseconds, so 30000 gives the request 30 seconds.
                setTimeOut(30000)
                setHeader("x-api-key", service.apiKey)
                // Caller headers are applied after the API key, so a caller entry named x-api-key
                // replaces the service key.
                header.forEach { (key, value) ->
                    setHeader(key, value)
                }
                // The body is serialized as a PostCoinShopItemPurchaseRequest whatever its runtime
                // type; a null body becomes the JSON text null.
                setContent(json.toJson(body, PostCoinShopItemPurchaseRequest::class.java))
                // With url "base" and path "shop/buy" the result is "base/shop/buy"; a trailing
                // slash on url gives a double slash.
                setUrl(service.url + "/" + path)
            }
    if (log) {
        println("URL: " + request.url)
        println("Request content: " + request.content)
        // the API key stays out of the log
        println("Request headers: " + request.headers.filterKeys { it != "x-api-key" })
    }
    return suspendCoroutine<Response<PostCoinShopItemPurchaseResponse>> { continuation ->
        Gdx.net.sendHttpRequest(request, CoinShopItemPurchaseListener(Gson(), log, continuation))
    }
}
