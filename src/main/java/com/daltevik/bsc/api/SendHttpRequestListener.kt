/*
 * Provides a reusable libGDX HTTP listener that turns a reply into a typed Response and resumes a
 * suspended coroutine with it. The caller passes a Gson instance, the log flag, the continuation
 * from suspendCoroutine and the payload class. The listener builds the Response<S> type at run
 * time from that class.
 */
package com.daltevik.bsc.api

import com.badlogic.gdx.Net
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.daltevik.doggo.common.api.Response
import java.lang.reflect.Type
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

open class SendHttpRequestListener<S>(private val json: Gson, private val log:Boolean, private val cont:Continuation<Response<S>>, private val responseType: Class<S>):Net.HttpResponseListener{
    override fun handleHttpResponse(httpResponse: Net.HttpResponse) {
        val content = String(httpResponse.result, Charsets.UTF_8)
        val headers = httpResponse.headers
        // The class object stands in for S, which is erased at run time. For example,
        // PostUseScrollResponse::class.java yields Response<PostUseScrollResponse>.
        val type: Type = TypeToken.getParameterized(Response::class.java, responseType).type
        val response: Response<S> = json.fromJson(content, type)
        if(log) {
            println("Response content: $response")
            println("Response headers: $headers")
        }
        cont.resume(response)
    }
    override fun failed(t: Throwable) {
        try {
            // Catching IllegalStateException covers a continuation that was already resumed.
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

/**
 * A listener for calls whose reply type is not known: the reply is read as Response<Any>.
 */
fun responseListener(json: Gson, log: Boolean, cont: Continuation<Any?>): Net.HttpResponseListener =
    SendHttpRequestListener(json, log, cont, Any::class.java)
