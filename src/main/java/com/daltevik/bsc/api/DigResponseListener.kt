/*
 * Bridges a libGDX HTTP callback to the coroutine suspended in DoggoApi.dig. The response body is
 * read as UTF-8, parsed by Gson into a Response wrapping PostDigResponse, optionally printed, and
 * passed back through the continuation. Failure and cancellation resume the same continuation with
 * a Response built from a fixed string, so the waiting caller gets a value on those paths too.
 */
package com.daltevik.bsc.api

import com.badlogic.gdx.Net
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.daltevik.doggo.common.api.Response
import com.daltevik.doggo.common.api.game.models.encounter.dig.PostDigResponse
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.text.Charsets

class DigResponseListener(
    private val json: Gson,
    private val log: Boolean,
    private val cont: Continuation<Response<PostDigResponse>>
) : Net.HttpResponseListener {

    override fun handleHttpResponse(httpResponse: Net.HttpResponse) {
        val responseString = httpResponse.result.toString(Charsets.UTF_8)

        val headers = httpResponse.headers

        // The generic argument is erased at runtime, so the full Response<PostDigResponse> type is
        // built here; with Response::class.java alone, Gson would leave the payload as a generic
        // map.
        val classType: TypeToken<*> = TypeToken.getParameterized(
            Response::class.java,
            PostDigResponse::class.java
        )
        val response: Response<PostDigResponse> =
            json.fromJson(responseString, classType.type)

        if (log) {
            println("Response content: $response")
            println("Response headers: $headers")
        }

        cont.resume(response)
    }

    override fun failed(t: Throwable) {
        // resume throws IllegalStateException on a continuation that was already resumed, and
        // catching it keeps a late callback from throwing out of the listener.
        try {
            cont.resume(Response("no network"))
        } catch (e: IllegalStateException) {
            // Continuation was already resumed
            e.printStackTrace()
        }
    }

    override fun cancelled() {
        try {
            cont.resume(Response("cancelled"))
        } catch (e: IllegalStateException) {
            // Continuation was already resumed
            e.printStackTrace()
        }
    }
}
