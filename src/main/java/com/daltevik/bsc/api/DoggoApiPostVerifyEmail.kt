/*
 * Posts an email verification request and suspends until the service answers, returning a Response
 * whose payload type is Unit. The listener is written inline and does the same work as
 * SendHttpRequestListener: it decodes the UTF-8 body, logs it when asked and resumes the caller.
 * On a network failure or cancellation it resumes with a Response built from a short message
 * instead.
 */
package com.daltevik.bsc.api

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Net
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.daltevik.bsc.DoggoService
import com.daltevik.doggo.common.api.Response
import com.daltevik.doggo.common.api.game.models.user.PostVerifyEmailRequest
import java.lang.reflect.Type
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

suspend inline fun postVerifyEmail(log:Boolean, service: DoggoService, header:Map<String,String>, body: Any, path:String): Response<Unit>{
    val json= Gson()
    val net = Net.HttpRequest(Net.HttpMethods.POST)
    net.timeOut = 30000
    // The key header is set first, so a caller header with the same name replaces it.
    net.setHeader("x-api-key",service.apiKey)
    header.forEach {
        net.setHeader(it.key, it.value)
    }
    net.content = json.toJson(body, PostVerifyEmailRequest::class.java)
    net.url = "${service.url}/$path"
    if(log) {
        println("URL: ${net.url}")
        println("Request content: ${net.content}")
        // Only the exact header name x-api-key is masked in the log.
        println("Request headers: ${net.headers.mapValues { if (it.key == "x-api-key") "***" else it.value }}")
    }
    return suspendCoroutine{ cont ->
        Gdx.net.sendHttpRequest(net, object: Net.HttpResponseListener {
            override fun handleHttpResponse(httpResponse: Net.HttpResponse) {

                val content = String(httpResponse.result, Charsets.UTF_8)
                val headers = httpResponse.headers
                // Gives Gson the full Response<Unit> type, so the generic payload is read as Unit.
                val type: Type = TypeToken.getParameterized(Response::class.java, Unit::class.java).type
                val response: Response<Unit> = Gson().fromJson(content, type)
                if(log){
                    println("Response content: $response")
                    println("Response headers: $headers")
                }
                cont.resume(response)

            }
            override fun failed(t: Throwable) {
                try {
                    // A second resume throws IllegalStateException, and catching it keeps this
                    // callback from throwing.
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
        })
    }
}
