/*
 * Decodes the reply to the gift check into a Response<PostCheckGiftsResponse> and hands it to the
 * suspended caller. libGDX calls exactly one of the three overrides per outcome, and each one ends
 * by resuming the same continuation.
 */
package com.daltevik.bsc.api

import com.badlogic.gdx.Net
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.daltevik.doggo.common.api.Response
import com.daltevik.doggo.common.api.game.models.gift.PostCheckGiftsResponse
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class PostCheckGiftsResponseListener(
    private val json: Gson,
    private val log: Boolean,
    private val cont: Continuation<Response<PostCheckGiftsResponse>>
) : Net.HttpResponseListener {
    override fun handleHttpResponse(httpResponse: Net.HttpResponse) {
        // Kotlin's String(ByteArray) decodes the body bytes as UTF-8.
        val content = String(httpResponse.result)
        val headers = httpResponse.headers
        // The parameterized type tells Gson to decode the inner payload as PostCheckGiftsResponse,
        // not as a generic map.
        val responseType = TypeToken.getParameterized(Response::class.java, PostCheckGiftsResponse::class.java)
        val response: Response<PostCheckGiftsResponse> = json.fromJson(content, responseType.type)
        if (log) {
            println("Response content: $response")
            println("Response headers: $headers")
        }
        cont.resume(response)
    }

    /**
     * Every transport error, whatever its cause, reaches the caller as the same "no network"
     * Response.
     */
    override fun failed(t: Throwable) {
        try {
            cont.resume(Response("no network"))
        }
        catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    override fun cancelled() {
        try {
            cont.resume(Response("cancelled"))
        }
        catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }
}
