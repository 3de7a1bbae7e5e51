/*
 * Sends a POST warm-up request to the WARMER service and returns the parsed reply. libGDX's
 * callback-based HTTP call is wrapped in runBlocking and suspendCoroutine, so the caller's thread
 * waits until a listener callback resumes the coroutine with a Response.
 */
package com.daltevik.bsc.api

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Net
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.daltevik.bsc.DoggoService
import com.daltevik.doggo.common.api.Response
import com.daltevik.doggo.common.api.game.models.warmer.PostNetworkWarmerRequest
import kotlinx.coroutines.runBlocking
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.text.Charsets

/**
 * Blocks the calling thread until a success, failure or cancellation result arrives; log switches
 * console output on or off.
 */
fun DoggoApi.networkWarmer(log: Boolean = true): Response<Unit> {
    return runBlocking {
        val headers = emptyMap<String, String>()
        val request = PostNetworkWarmerRequest()
        val service = DoggoService.WARMER
        val path = "warmer/tower"
        val type = Unit::class.java

        // Whatever value the listener passes to resume becomes the result of runBlocking and so
        // the function's return value.
        suspendCoroutine { cont ->
            val gson = Gson()
            val requestJson = gson.toJson(request, PostNetworkWarmerRequest::class.java)
            val httpRequest = Net.HttpRequest("POST")
            // The timeout is in milliseconds, so 30000 is 30 seconds.
            httpRequest.setTimeOut(30000)
            httpRequest.setHeader("x-api-key", service.apiKey)

            // The headers map is empty, so only the API key header is sent.
            headers.forEach { (key, value) -> httpRequest.setHeader(key, value) }

            httpRequest.content = requestJson
            httpRequest.url = "${service.url}/$path"

            if (log) {
                println("URL: ${httpRequest.url}")
                println("Request content: ${httpRequest.content}")
                // The API key is left out of the logged headers
                println("Request headers: ${httpRequest.headers.filterKeys { it != "x-api-key" }}")
            }
            Gdx.net.sendHttpRequest(httpRequest, object : Net.HttpResponseListener {
                override fun handleHttpResponse(httpResponse: Net.HttpResponse) {
                    val responseText = String(httpResponse.result, Charsets.UTF_8)
                    val responseHeaders = httpResponse.headers
                    // The Response<Unit> type is built at runtime so Gson can parse the generic
                    // wrapper despite type erasure.
                    val responseType = TypeToken.getParameterized(
                        Response::class.java,
                        type
                    ).type
                    val response = gson.fromJson<Response<Unit>>(responseText, responseType)

                    if (log) {
                        println("Response content: $response")
                        println("Response headers: $responseHeaders")
                    }
                    cont.resume(response)
                }

                override fun failed(t: Throwable) {
                    try {
                        // A failure becomes a Response carrying a message instead of an exception;
                        // the catch handles resume throwing IllegalStateException when the
                        // continuation was already resumed.
                        cont.resume(Response("no network"))
                    } catch (e: IllegalStateException) {
                        e.printStackTrace()
                    }
                }

                override fun cancelled() {
                    try {
                        // Cancellation is handled the same way as a failure, with its own message.
                        cont.resume(Response("cancelled"))
                    } catch (e: IllegalStateException) {
                        e.printStackTrace()
                    }
                }
            })
        }
    }
}
