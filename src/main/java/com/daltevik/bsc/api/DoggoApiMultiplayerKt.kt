/*
 * Posts a lobby lookup to the MULTIPLAYER service and blocks the caller until a typed Response
 * comes back. Gson serialises the request, Gdx.net sends it asynchronously, and runBlocking around
 * suspendCoroutine waits until the listener resumes with a result. A reply is parsed into
 * Response<PostLobbyGetResponse>. A failure or cancellation resumes with a Response built from a
 * marker string, so the caller gets a value rather than an exception. Request and response details
 * are printed unless log is false.
 */
@file:JvmName("DoggoApiMultiplayerKt")

package com.daltevik.bsc.api

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Net
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.daltevik.bsc.DoggoService
import com.daltevik.doggo.common.api.Response
import com.daltevik.doggo.common.api.game.models.multiplayer.PostLobbyGetRequest
import com.daltevik.doggo.common.api.game.models.multiplayer.PostLobbyGetResponse
import com.daltevik.doggo.global.GlobalState
import kotlinx.coroutines.runBlocking
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

fun DoggoApi.postMultiplayerLobby(
    request: PostLobbyGetRequest,
    log: Boolean = true
): Response<PostLobbyGetResponse> {
    // Headers come from the global auth token at call time, before the thread blocks.
    val headers = GlobalState.authToken.toHeader()
    val configuration: DoggoService = DoggoService.MULTIPLAYER

    // The caller's thread stays blocked until handleHttpResponse, failed or cancelled resumes the
    // continuation.
    return runBlocking {
        suspendCoroutine { continuation ->
            val requestBody: String = Gson().toJson(request, PostLobbyGetRequest::class.java)

            // Create and configure the HTTP request
            val httpRequest: Net.HttpRequest = Net.HttpRequest(Net.HttpMethods.POST)
            // 30000 ms bounds how long the network layer waits for this lobby request.
            httpRequest.timeOut = 30000
            httpRequest.setHeader("x-api-key", configuration.apiKey)
            // These headers are applied after x-api-key, so a same-named token header would
            // overwrite the key.
            headers.forEach { (headerName, headerValue) -> httpRequest.setHeader(headerName, headerValue) }

            httpRequest.content = requestBody
            // The endpoint is the MULTIPLAYER url plus "/multiplayer/lobby/get", so a base of
            // ".../mp" becomes ".../mp/multiplayer/lobby/get".
            httpRequest.url =
                "${configuration.url}/" + "multiplayer/lobby/get"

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

                    // Building the parameterised type keeps the generic argument, so the payload
                    // is read as PostLobbyGetResponse rather than as a map.
                    val type = TypeToken.getParameterized(Response::class.java, PostLobbyGetResponse::class.java).type
                    val parsedResponse: Response<PostLobbyGetResponse> = gson.fromJson(responseBody, type)

                    if (log) {
                        println("Response content: $parsedResponse")
                        println("Response headers: $responseHeaders")
                    }
                    continuation.resume(parsedResponse)
                }

                override fun failed(t: Throwable) {
                    // A second resume throws IllegalStateException, so a failure reported after
                    // another outcome only prints a trace.
                    try {
                        continuation.resume(Response<PostLobbyGetResponse>("no network"))
                    } catch (e: IllegalStateException) {
                        e.printStackTrace()
                    }
                }

                override fun cancelled() {
                    try {
                        continuation.resume(Response<PostLobbyGetResponse>("cancelled"))
                    } catch (e: IllegalStateException) {
                        e.printStackTrace()
                    }
                }
            })
        }
    }
}
