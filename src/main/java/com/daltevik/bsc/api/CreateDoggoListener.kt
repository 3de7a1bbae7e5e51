/*
 * Adapts a libGDX Net.HttpResponseListener to a Continuation<Response<Unit>>. A successful reply
 * is decoded, parsed by Gson against Response<Unit> and optionally logged, then resumes the
 * continuation. Network failure and cancellation resume with a Response built from a fixed
 * message. Those two paths also catch the IllegalStateException thrown when the continuation was
 * already resumed.
 */
package com.daltevik.bsc.api

import com.badlogic.gdx.Net
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.daltevik.doggo.common.api.Response
import java.lang.reflect.Type
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class CreateDoggoListener (private val json: Gson, private val log: Boolean, private val cont: Continuation<Response<Unit>>) : Net.HttpResponseListener {
    override fun handleHttpResponse(httpResponse: Net.HttpResponse) {
        // The whole result byte array is read at once and decoded with the default charset.
        val responseString = String(httpResponse.result)
        val responseHeaders: Map<String, List<String>> = httpResponse.headers
        val responseType: Type =
                TypeToken.getParameterized(Response::class.java, Unit::class.java)
                        .type
        val response: Response<Unit> = json.fromJson(
                responseString,
                responseType
        )
        if (log) {
            println("Response content: $response")
            println("Response headers: $responseHeaders")
        }
        // The coroutine resumes only here or in one of the two error paths below.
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
