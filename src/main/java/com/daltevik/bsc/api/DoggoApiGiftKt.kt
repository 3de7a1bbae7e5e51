/*
 * Posts a gift-receive request to the BASE service and blocks the caller until the reply arrives,
 * returning it as a typed Response. Gson serialises the request, libGDX's asynchronous network
 * layer sends it, and runBlocking with suspendCoroutine turns the listener callback back into a
 * plain return value. Each listener outcome resumes the continuation: a reply yields the parsed
 * body, while failure or cancellation yields a Response built from a marker string. The URL, body,
 * header names and response are printed unless log is false.
 */
@file:JvmName("DoggoApiGiftKt")

package com.daltevik.bsc.api

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Net
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.daltevik.bsc.DoggoService
import com.daltevik.doggo.common.api.Response
import com.daltevik.doggo.common.api.game.models.gift.PostReceiveGiftRequestv2
import com.daltevik.doggo.common.api.game.models.gift.PostReceiveGiftResponsev2
import com.daltevik.doggo.global.GlobalState
import kotlinx.coroutines.runBlocking
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

fun DoggoApi.postReceiveGift(
    request: PostReceiveGiftRequestv2,
    log: Boolean = true
): Response<PostReceiveGiftResponsev2> {
    // The auth headers are read from GlobalState once, before the call blocks, so this request
    // keeps the token it started with.
    val headers = GlobalState.authToken.toHeader()
    val configuration: DoggoService = DoggoService.BASE

    // The calling thread waits here until one of the listener callbacks below resumes the
    // continuation.
    return runBlocking {
        suspendCoroutine { continuation ->
            val requestBody: String = Gson().toJson(request, PostReceiveGiftRequestv2::class.java)

            // Create and configure the HTTP request
            val httpRequest: Net.HttpRequest = Net.HttpRequest(Net.HttpMethods.POST)
            // The value is in milliseconds, so the network layer waits up to 30 seconds.
            httpRequest.timeOut = 30000
            httpRequest.setHeader("x-api-key", configuration.apiKey)
            // Token headers are set after x-api-key, so a token header with the same name would
            // replace the key, because setHeader keeps one value per name.
            headers.forEach { (headerName, headerValue) -> httpRequest.setHeader(headerName, headerValue) }

            httpRequest.content = requestBody
            // The path is appended to the service url with one slash, so a base of ".../api" gives
            // ".../api/v2/gift/receive".
            httpRequest.url =
                "${configuration.url}/" + "v2/gift/receive"

            if (log) {
                println("URL: ${httpRequest.url}")
                println("Request content: ${httpRequest.content}")
                // Only header names are printed, so keys and tokens stay out of the log
                println("Request headers: ${httpRequest.headers.keys}")
            }

            val gson = Gson()
            Gdx.net.sendHttpRequest(httpRequest, object : Net.HttpResponseListener {
                override fun handleHttpResponse(httpResponse: Net.HttpResponse) {
                    val responseBody: String =
                        String(httpResponse.result, Charsets.UTF_8)

                    val responseHeaders: MutableMap<String, MutableList<String>> = httpResponse.headers

                    // Gson needs the full parameterised type here, because with
                    // Response::class.java alone the generic payload would be read as a map
                    // instead of PostReceiveGiftResponsev2.
                    val type = TypeToken.getParameterized(Response::class.java, PostReceiveGiftResponsev2::class.java).type
                    val parsedResponse: Response<PostReceiveGiftResponsev2> = gson.fromJson(responseBody, type)

                    if (log) {
                        println("Response content: $parsedResponse")
                        println("Response headers: $responseHeaders")
                    }
                    continuation.resume(parsedResponse)
                }

                override fun failed(t: Throwable) {
                    // Resuming a continuation that has already resumed throws
                    // IllegalStateException, so a late callback prints the trace and the first
                    // result stands.
                    try {
                        continuation.resume(Response<PostReceiveGiftResponsev2>("no network"))
                    } catch (e: IllegalStateException) {
                        e.printStackTrace()
                    }
                }

                override fun cancelled() {
                    try {
                        continuation.resume(Response<PostReceiveGiftResponsev2>("cancelled"))
                    } catch (e: IllegalStateException) {
                        e.printStackTrace()
                    }
                }
            })
        }
    }
}
