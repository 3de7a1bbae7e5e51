/*
 * Posts a request body as JSON to the service and suspends the caller until the reply comes back
 * as a Response<Unit>. The HTTP request is built and optionally logged, then handed to Gdx.net,
 * whose listener resumes the coroutine on success, failure or cancellation. Failure and
 * cancellation never throw to the caller; each becomes a Response built from a fixed text.
 */
package com.daltevik.bsc.api

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Net
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.daltevik.bsc.DoggoService
import com.daltevik.doggo.common.api.Response
import com.daltevik.doggo.common.api.game.models.item.PostOneUpgradeOrbRequest
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

suspend fun sendOneUpgradeOrbRequest(
    log: Boolean,
    doggoService: DoggoService,
    headers: Map<String, String>,
    request: Any?,
    fetchPath: String,
): Response<Unit> {
    val gson = Gson()
    val httpRequest = Net.HttpRequest(Net.HttpMethods.POST).apply {
        timeOut = 30000
        setHeader("x-api-key", doggoService.apiKey)
        // Caller headers are set after the API key, so a caller header named x-api-key replaces
        // it.
        headers.forEach { (key, value) -> setHeader(key, value) }
        // Gson serializes against the declared PostOneUpgradeOrbRequest type rather than the
        // runtime class of request.
        setContent(gson.toJson(request, PostOneUpgradeOrbRequest::class.java))
        url = "${doggoService.url}/$fetchPath"
    }
    if (log) {
        println("URL: ${httpRequest.url}")
        println("Request content: ${httpRequest.content}")
        // The API key is masked so it never reaches the log output
        println("Request headers: ${httpRequest.headers.mapValues { (key, value) -> if (key == "x-api-key") "***" else value }}")
    }
    return suspendCoroutine { continuation ->
        val responseGson = Gson()
        Gdx.net.sendHttpRequest(
            httpRequest,
            object : Net.HttpResponseListener {

                override fun handleHttpResponse(httpResponse: Net.HttpResponse) {
                    // The body is decoded as UTF-8 and parsed whatever the HTTP status code is.
                    val jsonString = String(httpResponse.result, Charsets.UTF_8)
                    val headers = httpResponse.headers
                    // Building Response<Unit> as a parameterized type keeps the type argument that
                    // a plain class literal loses to erasure.
                    val responseType = TypeToken.getParameterized(Response::class.java, Unit::class.java)
                    val response: Response<Unit> = responseGson.fromJson(jsonString, responseType.type)
                    if (log) {
                        println("Response content: $response")
                        println("Response headers: $headers")
                    }
                    continuation.resume(response)
                }

                override fun failed(t: Throwable) {
                    try {
                        // Resuming an already resumed continuation throws IllegalStateException,
                        // which is caught and printed here instead of escaping the network
                        // callback.
                        continuation.resume(Response("no network"))
                    }
                    catch (e: IllegalStateException) {
                        e.printStackTrace()
                    }
                }

                override fun cancelled() {
                    try {
                        continuation.resume(Response("cancelled"))
                    }
                    catch (e: IllegalStateException) {
                        e.printStackTrace()
                    }
                }
            }
        )
    }
}
