/*
 * Turns libGDX HTTP callbacks for a doggo deletion into a single resume of the waiting coroutine.
 * A reply body is decoded into Response<Unit>, while failed and cancelled resume the coroutine
 * with Response objects built from fixed strings.
 */
package com.daltevik.bsc.api

import com.badlogic.gdx.Net
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.daltevik.doggo.common.api.Response
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class DeleteDoggoResponseListener(
    private val json: Gson,
    private val log: Boolean,
    private val cont: Continuation<Response<Unit>>,
) : Net.HttpResponseListener {

    override fun handleHttpResponse(httpResponse: Net.HttpResponse) {
        // The raw body bytes are decoded as UTF-8 before Gson parses them.
        val content = httpResponse.result.toString(Charsets.UTF_8)
        val headerMap = httpResponse.headers
        val type = TypeToken.getParameterized(Response::class.java, Unit::class.java).type
        val response: Response<Unit> = json.fromJson(content, type)
        if (log) {
            println("Response content: $response")
            println("Response headers: $headerMap")
        }
        cont.resume(response)
    }

    override fun failed(t: Throwable) {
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
