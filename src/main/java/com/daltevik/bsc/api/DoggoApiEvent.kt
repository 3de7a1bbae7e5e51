/*
 * Posts an event trade request to the base service's v2 event trade endpoint and returns the reply
 * as a Response with no payload. It builds a libGDX HTTP request from the shared auth token and
 * the service API key, then waits inside runBlocking and suspendCoroutine until the listener
 * resumes it with the parsed reply or a message-only Response.
 */
package com.daltevik.bsc.api

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Net
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.daltevik.bsc.DoggoService
import com.daltevik.doggo.common.api.Response
import com.daltevik.doggo.common.api.game.models.event.PostEventTradeRequest
import com.daltevik.doggo.global.GlobalState
import kotlinx.coroutines.runBlocking
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

fun DoggoApi.eventTradev2(
    request: PostEventTradeRequest,
    log: Boolean = true
): Response<Unit> {
    val authToken = GlobalState.authToken
    val header = authToken.toHeader()
    val service = DoggoService.BASE
    // runBlocking holds the calling thread until one of the listener callbacks resumes the
    // continuation, so the caller gets a finished Response rather than a future.
    return runBlocking {
        val gson = Gson()
        val httpRequest = Net.HttpRequest("POST")
        // The timeout is in milliseconds, so a silent server ends in failed() after 30 seconds.
        httpRequest.timeOut = 30_000
        httpRequest.setHeader("x-api-key", service.apiKey)
        header.entries.forEach { entry -> httpRequest.setHeader(entry.key, entry.value) }
        httpRequest.content = gson.toJson(request, PostEventTradeRequest::class.java)
        httpRequest.url = "${service.url}/${"v2/event/trade"}"

        if (log) {
            println("URL: ${httpRequest.url}")
            println("Request content: ${httpRequest.content}")
            // Header values carry the API key and auth token, so only their names are printed
            println("Request headers: ${httpRequest.headers.keys}")
        }

        suspendCoroutine<Response<Unit>> { continuation ->
            val gson = Gson()
            Gdx.net.sendHttpRequest(httpRequest, object : Net.HttpResponseListener {
                override fun handleHttpResponse(httpResponse: Net.HttpResponse) {
                    val responseContent = httpResponse.result.toString(Charsets.UTF_8)
                    val responseHeaders = httpResponse.headers
                    // The type argument of Response is erased at runtime, so Gson needs this
                    // parameterized type to deserialize the body as Response<Unit>.
                    val responseType = TypeToken.getParameterized(Response::class.java, Unit::class.java).type
                    val response: Response<Unit> = gson.fromJson(responseContent, responseType)

                    if (log) {
                        println("Response content: $response")
                        println("Response headers: $responseHeaders")
                    }

                    continuation.resume(response)
                }

                override fun failed(t: Throwable) {
                    try {
                        // A dropped connection or timeout becomes a Response carrying a message
                        // instead of an exception; resuming an already resumed continuation throws
                        // IllegalStateException, which is caught and printed here.
                        continuation.resume(Response("no network"))
                    } catch (e: IllegalStateException) {
                        e.printStackTrace()
                    }
                }

                override fun cancelled() {
                    try {
                        continuation.resume(Response("cancelled"))
                    } catch (e: IllegalStateException) {
                        e.printStackTrace()
                    }
                }
            })
        }
    }
}
