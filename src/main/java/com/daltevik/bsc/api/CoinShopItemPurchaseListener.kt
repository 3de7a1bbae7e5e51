/*
 * Turns one asynchronous libGDX HTTP callback into the result of the coroutine suspended in
 * postCoinShopItemPurchase. The network layer calls one of the three overrides, and each of them
 * resumes the single continuation passed in. The reply is either the Gson-parsed body or a
 * Response built from a fixed message.
 */
package com.daltevik.bsc.api

import com.badlogic.gdx.Net
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.daltevik.doggo.common.api.Response
import com.daltevik.doggo.common.api.game.models.shop.PostCoinShopItemPurchaseResponse
import java.lang.reflect.Type
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class CoinShopItemPurchaseListener (private val json: Gson, private val log: Boolean, private val cont: Continuation<Response<PostCoinShopItemPurchaseResponse>>) : Net.HttpResponseListener {
    override fun handleHttpResponse(httpResponse: Net.HttpResponse) {
        val responseString = String(httpResponse.result)
        val responseHeaders: Map<String, List<String>> = httpResponse.headers
        // Response::class.java alone loses its type argument to erasure, so Gson would not know to
        // build a PostCoinShopItemPurchaseResponse payload; the parameterized Type keeps it.
        val responseType: Type =
                TypeToken.getParameterized(Response::class.java, PostCoinShopItemPurchaseResponse::class.java)
                        .type
        val response: Response<PostCoinShopItemPurchaseResponse> = json.fromJson(
                responseString,
                responseType
        )
        if (log) {
            println("Response content: $response")
            println("Response headers: $responseHeaders")
        }
        // This hands the parsed value back to the suspended caller, which stays suspended until
        // some override resumes it.
        cont.resume(response)
    }

    override fun failed(t: Throwable) {
        // A continuation from suspendCoroutine throws IllegalStateException on a second resume, so
        // a late callback after an earlier resume is only printed.
        try {
            cont.resume(Response("no network"))
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    override fun cancelled() {
        try {
            cont.resume(Response("cancelled"))
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }
}
