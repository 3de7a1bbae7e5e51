/*
 * Adapts a libGDX HTTP callback to a waiting coroutine: each outcome resumes cont with a
 * Response<Unit>, parsed from the UTF-8 body on success or built from a fixed message on failure
 * or cancellation.
 */
package com.daltevik.bsc.api

import com.badlogic.gdx.Net
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.daltevik.doggo.common.api.Response
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.text.Charsets

class PostIncreaseMaxDoggosResponseListener(
    private val json: Gson,
    private val log: Boolean,
    private val cont: Continuation<Response<Unit>>,
) : Net.HttpResponseListener {
    override fun handleHttpResponse(httpResponse: Net.HttpResponse) {
        val resultAsString = httpResponse.result.toString(Charsets.UTF_8)
        val headers = httpResponse.headers
        // Erasure hides Unit from Gson, so the Response<Unit> type is built at runtime.
        val type = TypeToken.getParameterized(Response::class.java, Unit::class.java).type
        val returnValue: Response<Unit> = json.fromJson(resultAsString, type)
        if (log) {
            println("Response content: $returnValue")
            println("Response headers: $headers")
        }
        cont.resume(returnValue)
    }

    override fun failed(t: Throwable) {
        // If the continuation was already resumed, the resulting IllegalStateException is printed,
        // not rethrown.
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
