/*
 * Completes the suspended DoggoApi.updateSapling call from libGDX's HTTP callbacks. The body is
 * read as UTF-8 and parsed by Gson into Response<Unit>, printed when log is set, then passed to
 * the continuation. Failure and cancellation resume with a Response built from a fixed string,
 * catching the error raised if the continuation was already resumed.
 */
package com.daltevik.bsc.api

import com.badlogic.gdx.Net
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.daltevik.doggo.common.api.Response
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.text.Charsets

class UpdateSaplingResponseListener(
    private val json: Gson,
    private val log: Boolean,
    private val cont: Continuation<Response<Unit>>
) : Net.HttpResponseListener {

    override fun handleHttpResponse(httpResponse: Net.HttpResponse) {
        val responseString = httpResponse.result.toString(Charsets.UTF_8)

        val headers = httpResponse.headers

        // Unit is passed as the type argument so the parsed value matches the Response<Unit> the
        // continuation expects.
        val classType: TypeToken<*> = TypeToken.getParameterized(
            Response::class.java,
            Unit::class.java
        )
        val response: Response<Unit> =
            json.fromJson(responseString, classType.type)

        if (log) {
            println("Response content: $response")
            println("Response headers: $headers")
        }

        cont.resume(response)
    }

    override fun failed(t: Throwable) {
        try {
            // Any Throwable from the request ends up here; its details are not kept, only the
            // fixed-string Response reaches the caller.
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
