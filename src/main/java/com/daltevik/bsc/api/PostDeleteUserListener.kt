/*
 * Resumes a suspended user-deletion request from libGDX HTTP callbacks. Each callback resumes cont
 * with a Response<Unit>: parsed from the reply body on success, or built from a fixed message when
 * the network fails or the request is cancelled.
 */
package com.daltevik.bsc.api

import com.badlogic.gdx.Net
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.daltevik.doggo.common.api.Response
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class PostDeleteUserListener (
    private val json: Gson,
    private val log: Boolean,
    private val cont: Continuation<Response<Unit>>
): Net.HttpResponseListener {
    override fun handleHttpResponse(httpResponse: Net.HttpResponse) {
        // The whole result is read and decoded as UTF-8 by Kotlin's String(ByteArray).
        val content = String(httpResponse.result)
        val headers = httpResponse.headers
        // The type argument must be supplied explicitly, since erasure removes it from
        // Response::class.
        val type = TypeToken.getParameterized(Response::class.java, Unit::class.java).type
        val response = json.fromJson<Response<Unit>>(content, type)
        if (log) {
            println("Response content: $response")
            println("Response headers: $headers")
        }
        // This resumes the caller waiting in suspendCoroutine, and its result is this Response.
        cont.resume(response)
    }
    override fun failed(t: Throwable) {
        // Resuming twice throws IllegalStateException; it is caught and printed so the callback
        // returns normally.
        try {
            cont.resume(Response("no network"))
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }
    /**
     * Called if the request was cancelled.
     */
    override fun cancelled() {
        try {
            cont.resume(Response("cancelled"))
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }
}
