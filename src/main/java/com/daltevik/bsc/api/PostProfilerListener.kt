/*
 * Handles the reply to a profiler POST by parsing it as Response<Unit> and resuming the waiting
 * coroutine. All three callbacks share one continuation. A received body is parsed and passed on,
 * while failed and cancelled resume with a Response carrying "no network" or "cancelled".
 */
package com.daltevik.bsc.api

import com.badlogic.gdx.Net
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.daltevik.doggo.common.api.Response
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class PostProfilerListener(
    private val json: Gson,
    private val log:Boolean,
    private val cont: Continuation<Response<Unit>>
): Net.HttpResponseListener {

    override fun handleHttpResponse(httpResponse: Net.HttpResponse) {
        val content = String(httpResponse.result)
        val headers:Map<String,List<String>> = httpResponse.headers

        // Unit is the payload type, which matches the continuation's Response<Unit>.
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

    /**
     * The throwable is not inspected, so every error resolves as "no network".
     */
    override fun failed(t: Throwable) {
        try {
            cont.resume(Response("no network"))
        } catch(e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    override fun cancelled() {
        try {
            cont.resume(Response("cancelled"))
        } catch(e: IllegalStateException) {
            e.printStackTrace()
        }
    }
}
