/*
 * Feeds the libGDX HTTP result for DoggoApi.wheelSpin back into its suspended coroutine. On
 * success the body is decoded as UTF-8, parsed by Gson into Response<PostWheelSpinResponse> using
 * a runtime-built generic type, optionally printed with the headers, and resumed into the caller.
 * The failed and cancelled callbacks resume with a Response built from a fixed string, and a
 * resume on an already completed continuation is caught and printed.
 */
package com.daltevik.bsc.api

import com.badlogic.gdx.Net
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.daltevik.doggo.common.api.Response
import com.daltevik.doggo.common.api.game.models.encounter.wheel.PostWheelSpinResponse
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.text.Charsets

class WheelSpinResponseListener(
    private val json: Gson,
    private val log: Boolean,
    private val cont: Continuation<Response<PostWheelSpinResponse>>
) : Net.HttpResponseListener {

    override fun handleHttpResponse(httpResponse: Net.HttpResponse) {
        // Charsets.UTF_8 fixes the decoding, so the text Gson parses does not depend on the
        // platform's default charset.
        val responseString = httpResponse.result.toString(Charsets.UTF_8)

        val headers = httpResponse.headers

        // The type argument keeps Gson from treating the payload as a plain map, which Response's
        // erased generic parameter would otherwise cause.
        val classType: TypeToken<*> = TypeToken.getParameterized(
            Response::class.java,
            PostWheelSpinResponse::class.java
        )
        val response: Response<PostWheelSpinResponse> =
            json.fromJson(responseString, classType.type)

        if (log) {
            println("Response content: $response")
            println("Response headers: $headers")
        }

        cont.resume(response)
    }

    override fun failed(t: Throwable) {
        try {
            cont.resume(Response("no network"))
        } catch (e: IllegalStateException) {
            // Continuation was already resumed
            e.printStackTrace()
        }
    }

    override fun cancelled() {
        // Cancellation resumes with its own fixed string, and the catch covers the case where
        // another callback already resumed.
        try {
            cont.resume(Response("cancelled"))
        } catch (e: IllegalStateException) {
            // Continuation was already resumed
            e.printStackTrace()
        }
    }
}
