/*
 * Completes a suspended coin shop purchase call from libGDX network callbacks. The handler reads
 * the body as UTF-8 and decodes it into Response<PostCoinShopItemPurchaseResponse> using a generic
 * type built at runtime. It optionally logs the result with the headers, then resumes the
 * continuation. Failure and cancellation resume it with a fixed-message Response instead.
 */
package com.daltevik.bsc.api

import com.badlogic.gdx.Net
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.daltevik.doggo.common.api.Response
import com.daltevik.doggo.common.api.game.models.shop.PostCoinShopItemPurchaseResponse
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.text.Charsets

/**
 * json parses reply bodies, log switches console output on, and cont is the waiting call's
 * continuation, which the callbacks below resume.
 */
class PostCoinShopItemPurchaseListener(
    private val json: Gson,
    private val log: Boolean,
    private val cont: Continuation<Response<PostCoinShopItemPurchaseResponse>>,
) : Net.HttpResponseListener {

    override fun handleHttpResponse(httpResponse: Net.HttpResponse) {
        val content = String(httpResponse.result, Charsets.UTF_8)
        val headers = httpResponse.headers
        val type = TypeToken.getParameterized(
            Response::class.java,
            PostCoinShopItemPurchaseResponse::class.java
        ).type
        val response = json.fromJson<Response<PostCoinShopItemPurchaseResponse>>(content, type)
        if (log) {
            println("Response content: $response")
            println("Response headers: $headers")
        }
        cont.resume(response)
    }

    override fun failed(t: Throwable) {
        try {
            // An error from resuming a continuation that is already complete is caught and
            // printed; the Throwable t itself is neither logged nor passed on.
            cont.resume(Response("no network"))
        } catch (ex: IllegalStateException) {
            ex.printStackTrace()
        }
    }

    override fun cancelled() {
        try {
            cont.resume(Response("cancelled"))
        } catch (ex: IllegalStateException) {
            ex.printStackTrace()
        }
    }
}
