/*
 * Posts a body serialized as PostVersionRequest and suspends until a Response of
 * PostVersionResponse comes back. The request is built like the other POST helpers: API key
 * header, caller headers, JSON body, then the joined URL. The inline listener parses the reply
 * into the typed Response, logs it when asked and resumes the caller. Failure and cancellation
 * resume with a Response made from a message.
 */
package com.daltevik.bsc.api

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Net
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.daltevik.bsc.DoggoService
import com.daltevik.doggo.common.api.Response
import com.daltevik.doggo.common.api.game.models.version.PostVersionRequest
import com.daltevik.doggo.common.api.game.models.version.PostVersionResponse
import java.lang.reflect.Type
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

suspend fun postVersion(log:Boolean,service: DoggoService,header: Map<String, String>, body: Any, path:String):Response<PostVersionResponse>{
    val json= Gson()
    val net = Net.HttpRequest(Net.HttpMethods.POST)
    // The timeout is in milliseconds, so 30 seconds.
    net.timeOut = 30000
    net.setHeader("x-api-key",service.apiKey)
    header.forEach {
        net.setHeader(it.key, it.value)
    }
    net.content = json.toJson(body,PostVersionRequest::class.java)
    // Base URL and path are joined with one slash: base plus v1/version gives base/v1/version. A
    // path that starts with a slash yields a double slash.
    net.url = "${service.url}/$path"
    if(log) {
        println("URL: ${net.url}")
        println("Request content: ${net.content}")
        println("Request headers: ${net.headers.mapValues { if (it.key == "x-api-key") "***" else it.value }}")
    }
    return suspendCoroutine { cont ->
        Gdx.net.sendHttpRequest(net, object : Net.HttpResponseListener {
            override fun handleHttpResponse(httpResponse: Net.HttpResponse) {
                // The body is decoded as UTF-8 and parsed whatever the status code.
                val content = String(httpResponse.result, Charsets.UTF_8)
                val headers = httpResponse.headers
                val type: Type = TypeToken.getParameterized(Response::class.java, PostVersionResponse::class.java).type
                val response: Response<PostVersionResponse> = Gson().fromJson(content, type)
                if(log){
                    println("Response content: $response")
                    println("Response headers: $headers")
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

            // Cancellation resumes the caller normally with a Response rather than cancelling the
            // coroutine.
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
