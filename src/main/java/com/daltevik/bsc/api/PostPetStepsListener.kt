/*
 * Turns the reply to a pet steps POST into a Response<Unit> and resumes the waiting coroutine with
 * it. A received body is parsed regardless of its status code. A network failure or a cancellation
 * instead resumes with a Response built from a fixed message.
 */
package com.daltevik.bsc.api

import com.badlogic.gdx.Net
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.daltevik.doggo.common.api.Response
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class PostPetStepsListener(
    private val json: Gson,
    private val log:Boolean,
    private val cont: Continuation<Response<Unit>>
): Net.HttpResponseListener {

    override fun handleHttpResponse(httpResponse: Net.HttpResponse) {
        // Kotlin's String(ByteArray) decodes the body as UTF-8.
        val content = String(httpResponse.result)
        val headers:Map<String,List<String>> = httpResponse.headers

        val voidType = TypeToken.getParameterized(Response::class.java, Unit::class.java).type
        val apiResponse = json.fromJson<Response<Unit>>(content, voidType)
        when {
            log -> {
                println("Response content: $apiResponse")
                println("Response headers: $headers")
            }
        }
        cont.resume(apiResponse)
    }

    override fun failed(t: Throwable) {
        try {
            cont.resume(Response("no network"))
        } catch(e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    /**
     * The catch covers a continuation that was already resumed, because resuming it again throws
     * IllegalStateException.
     */
    override fun cancelled() {
        try {
            cont.resume(Response("cancelled"))
        } catch(e: IllegalStateException) {
            e.printStackTrace()
        }
    }
}
