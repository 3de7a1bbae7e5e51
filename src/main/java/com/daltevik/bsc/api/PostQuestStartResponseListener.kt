/*
 * Handles the libGDX result of a quest-start request by resuming the waiting coroutine: a received
 * body is decoded as UTF-8 and parsed as Response<Unit>, while failure and cancellation resume
 * with a Response built from the text no network or cancelled.
 */
package com.daltevik.bsc.api

import com.badlogic.gdx.Net
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.daltevik.doggo.common.api.Response
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.text.Charsets

class PostQuestStartResponseListener(
    private val json: Gson,
    private val log: Boolean,
    private val cont: Continuation<Response<Unit>>) :
    Net.HttpResponseListener {
    override fun handleHttpResponse(httpResponse: Net.HttpResponse) {
        // Any HTTP status reaches this path, so an error status is parsed the same way as a
        // success.
        val responseContent = String(httpResponse.result, Charsets.UTF_8)
        val responseHeaders = httpResponse.headers
        val responseObj = TypeToken.getParameterized(
            Response::class.java,
            Unit::class.java
        ).type.let {
            return@let json.fromJson<Response<Unit>>(responseContent, it)
        }
        if (log) {
            println("Response content: $responseObj")
            println("Response headers: $responseHeaders")
        }
        cont.resume(responseObj)
    }

    /**
     * The Throwable is dropped; the caller only sees the no network text.
     */
    override fun failed(t: Throwable) {
        try {
            cont.resume(Response<Unit>("no network"))
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    override fun cancelled() {
        try {
            cont.resume(Response<Unit>("cancelled"))
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }
}
