/*
 * Turns the reply to the sell call into a Response<Unit> and resumes the waiting coroutine with
 * it. A received reply is decoded with Gson, while failure and cancellation resume with a Response
 * built from a fixed message.
 */
package com.daltevik.bsc.api

import com.badlogic.gdx.Net
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.daltevik.doggo.common.api.Response
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class PostBernardSellResponseListener(
    private val json: Gson,
    private val log: Boolean,
    private val cont: Continuation<Response<Unit>>
) : Net.HttpResponseListener {
    override fun handleHttpResponse(httpResponse: Net.HttpResponse) {
        val content = String(httpResponse.result)
        val headers = httpResponse.headers
        // Unit alone would be lost to type erasure, so a parameterized Type for Response<Unit> is
        // built for Gson to follow.
        val responseType = TypeToken.getParameterized(Response::class.java, Unit::class.java)
        val response: Response<Unit> = json.fromJson(content, responseType.type)
        if (log) {
            println("Response content: $response")
            println("Response headers: $headers")
        }
        cont.resume(response)
    }

    override fun failed(t: Throwable) {
        // A continuation may be resumed only once. A second resume throws IllegalStateException,
        // which is printed here rather than thrown on.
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
