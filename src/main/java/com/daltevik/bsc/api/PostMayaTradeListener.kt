/*
 * Turns the reply to a maya trade POST into a Response<PostMayaTradeResponse> and resumes the
 * suspended coroutine with it. Whichever callback libGDX makes (handleHttpResponse, failed or
 * cancelled) decides the result, and errors become a Response built from a fixed message.
 */
package com.daltevik.bsc.api

import com.badlogic.gdx.Net
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.daltevik.doggo.common.api.Response
import com.daltevik.doggo.common.api.game.models.maya.PostMayaTradeResponse
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class PostMayaTradeListener(
    private val json: Gson,
    private val log:Boolean,
    private val cont: Continuation<Response<PostMayaTradeResponse>>
): Net.HttpResponseListener {

    override fun handleHttpResponse(httpResponse: Net.HttpResponse) {
        val content = String(httpResponse.result)
        val headers:Map<String,List<String>> = httpResponse.headers

        // The generic type is built at runtime because type erasure would otherwise leave Gson
        // without the PostMayaTradeResponse payload type.
        val mayaTradeType = TypeToken.getParameterized(Response::class.java, PostMayaTradeResponse::class.java).type
        val apiResponse = json.fromJson<Response<PostMayaTradeResponse>>(content, mayaTradeType)
        when {
            log -> {
                println("Response content: $apiResponse")
                println("Response headers: $headers")
            }
        }
        cont.resume(apiResponse)
    }

    override fun failed(t: Throwable) {
        // The throwable is dropped, so every failure resolves as "no network". Resuming an
        // already-resumed continuation throws IllegalStateException, which is caught and printed
        // instead of escaping the callback.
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
