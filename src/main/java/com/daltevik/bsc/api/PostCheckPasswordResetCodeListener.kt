/*
 * Bridges a libGDX HTTP callback to a suspended coroutine by resuming the stored continuation with
 * a Response<Unit>. A received reply is decoded from its JSON body, while failure and cancellation
 * resume with a Response built from a fixed message.
 */
package com.daltevik.bsc.api

import com.badlogic.gdx.Net
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.daltevik.doggo.common.api.Response
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.text.Charsets

class PostCheckPasswordResetCodeListener(
    private val json: Gson,
    private val log: Boolean,
    private val cont: Continuation<Response<Unit>>,
) : Net.HttpResponseListener {

    override fun handleHttpResponse(httpResponse: Net.HttpResponse) {
        // The HTTP status is not inspected; whatever body arrived is decoded and handed back.
        val content = String(httpResponse.result, Charsets.UTF_8)
        val headers = httpResponse.headers
        // The type is built at runtime because a plain class reference loses the Unit argument to
        // erasure, and Gson needs it to decode the wrapper.
        val type = TypeToken.getParameterized(
            Response::class.java,
            Unit::class.java
        ).type
        val response = json.fromJson<Response<Unit>>(content, type)
        if (log) {
            println("Response content: $response")
            println("Response headers: $headers")
        }
        cont.resume(response)
    }

    override fun failed(t: Throwable) {
        try {
            // Resuming an already resumed continuation throws IllegalStateException, which is
            // caught and printed so a late failure does not escape the callback.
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
