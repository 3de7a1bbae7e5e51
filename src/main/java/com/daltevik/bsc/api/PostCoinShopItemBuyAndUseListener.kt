/*
 * Turns the libGDX callback for a coin shop buy-and-use POST into the result of the suspended
 * call. The body is parsed into Response<Unit>, which carries no payload, and logged when asked.
 * Failure and cancellation resume with a Response holding "no network" or "cancelled".
 */
package com.daltevik.bsc.api

import com.badlogic.gdx.Net
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.daltevik.doggo.common.api.Response
import kotlin.Unit
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.text.Charsets

class PostCoinShopItemBuyAndUseListener(
    private val json: Gson,
    private val log: Boolean,
    private val cont: Continuation<Response<Unit>>,
) : Net.HttpResponseListener {

    override fun handleHttpResponse(httpResponse: Net.HttpResponse) {
        val content = String(httpResponse.result, Charsets.UTF_8)
        val headers = httpResponse.headers
        val type = TypeToken.getParameterized(
            Response::class.java,
            Unit::class.java
        ).type
        // Gson receives the parameterized type from TypeToken, so the Response wrapper is decoded
        // with Unit as its argument.
        val response = json.fromJson<Response<Unit>>(content, type)
        if (log) {
            println("Response content: $response")
            println("Response headers: $headers")
        }
        cont.resume(response)
    }

    override fun failed(t: Throwable) {
        try {
            cont.resume(Response("no network"))
        } catch (ex: IllegalStateException) {
            ex.printStackTrace()
        }
    }

    override fun cancelled() {
        try {
            // If the continuation was already resumed, the IllegalStateException is printed rather
            // than thrown.
            cont.resume(Response("cancelled"))
        } catch (ex: IllegalStateException) {
            ex.printStackTrace()
        }
    }
}
