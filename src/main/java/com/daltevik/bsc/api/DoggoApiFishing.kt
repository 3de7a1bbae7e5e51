/*
 * Posts fishing requests to the encounter service: one call for an upgrade that expects no
 * payload, and one for a catch that expects a PostFishingCaughtResponse back. Each call reads the
 * auth token from GlobalState, sets it and the service API key as headers, and sends Gson JSON
 * through libGDX networking. It then blocks the caller in runBlocking until the asynchronous
 * listener resumes a suspended coroutine. Failures and cancellations never throw out of the call;
 * they come back as Responses built from a short message.
 */
package com.daltevik.bsc.api

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Net
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.daltevik.bsc.DoggoService
import com.daltevik.doggo.common.api.Response
import com.daltevik.doggo.common.api.game.models.fishing.PostFishingCaughtRequest
import com.daltevik.doggo.common.api.game.models.fishing.PostFishingCaughtResponse
import com.daltevik.doggo.common.api.game.models.fishing.PostFishingUpgradeRequest
import com.daltevik.doggo.global.GlobalState
import kotlinx.coroutines.runBlocking
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

fun DoggoApi.fishingUpgrade(
    request: PostFishingUpgradeRequest,
    log: Boolean = true
): Response<Unit> {
    // The token is read when the call starts, so a token changed later does not affect a request
    // already built.
    val authToken = GlobalState.authToken
    val header = authToken.toHeader()
    val service = DoggoService.ENCOUNTER
    return runBlocking {
        val gson = Gson()
        val httpRequest = Net.HttpRequest("POST")
        httpRequest.timeOut = 30_000
        httpRequest.setHeader("x-api-key", service.apiKey)
        header.entries.forEach { entry -> httpRequest.setHeader(entry.key, entry.value) }
        httpRequest.content = gson.toJson(request, PostFishingUpgradeRequest::class.java)
        // The path is joined to the service base URL with one slash, so a base URL that already
        // ends in a slash would produce a double slash.
        httpRequest.url = "${service.url}/${"fishing/upgrade"}"

        if (log) {
            println("URL: ${httpRequest.url}")
            println("Request content: ${httpRequest.content}")
            // Header values carry the API key and auth token, so only their names are printed
            println("Request headers: ${httpRequest.headers.keys}")
        }

        // suspendCoroutine turns the one-shot listener callback into the return value of
        // runBlocking.
        suspendCoroutine<Response<Unit>> { continuation ->
            val gson = Gson()
            Gdx.net.sendHttpRequest(httpRequest, object : Net.HttpResponseListener {
                override fun handleHttpResponse(httpResponse: Net.HttpResponse) {
                    // Any HTTP reply reaches this method whatever its status code, and its body is
                    // decoded as UTF-8 JSON into a Response.
                    val responseContent = httpResponse.result.toString(Charsets.UTF_8)
                    val responseHeaders = httpResponse.headers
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
                        continuation.resume(Response("no network"))
                    } catch (e: IllegalStateException) {
                        e.printStackTrace()
                    }
                }

                override fun cancelled() {
                    try {
                        // Cancellation is reported as a Response with a message rather than
                        // leaving the caller blocked.
                        continuation.resume(Response("cancelled"))
                    } catch (e: IllegalStateException) {
                        e.printStackTrace()
                    }
                }
            })
        }
    }
}

fun DoggoApi.fishingCaught(
    request: PostFishingCaughtRequest,
    log: Boolean = true
): Response<PostFishingCaughtResponse> {
    // Same header and service setup as fishingUpgrade; only the request type, the path and the
    // expected payload type differ.
    val authToken = GlobalState.authToken
    val header = authToken.toHeader()
    val service = DoggoService.ENCOUNTER
    return runBlocking {
        val gson = Gson()
        val httpRequest = Net.HttpRequest("POST")
        httpRequest.timeOut = 30_000
        httpRequest.setHeader("x-api-key", service.apiKey)
        header.entries.forEach { entry -> httpRequest.setHeader(entry.key, entry.value) }
        httpRequest.content = gson.toJson(request, PostFishingCaughtRequest::class.java)
        httpRequest.url = "${service.url}/${"fishing/caught"}"

        if (log) {
            println("URL: ${httpRequest.url}")
            println("Request content: ${httpRequest.content}")
            // Header values carry the API key and auth token, so only their names are printed
            println("Request headers: ${httpRequest.headers.keys}")
        }

        suspendCoroutine<Response<PostFishingCaughtResponse>> { continuation ->
            val gson = Gson()
            Gdx.net.sendHttpRequest(httpRequest, object : Net.HttpResponseListener {
                override fun handleHttpResponse(httpResponse: Net.HttpResponse) {
                    val responseContent = httpResponse.result.toString(Charsets.UTF_8)
                    val responseHeaders = httpResponse.headers
                    // Parameterizing Response with PostFishingCaughtResponse lets Gson build the
                    // nested payload object instead of a generic map.
                    val responseType = TypeToken.getParameterized(Response::class.java, PostFishingCaughtResponse::class.java).type
                    val response: Response<PostFishingCaughtResponse> = gson.fromJson(responseContent, responseType)

                    if (log) {
                        println("Response content: $response")
                        println("Response headers: $responseHeaders")
                    }

                    // Resuming ends the suspendCoroutine block, so runBlocking returns this parsed
                    // Response to the caller.
                    continuation.resume(response)
                }

                override fun failed(t: Throwable) {
                    // Catching IllegalStateException keeps a second resume of the same
                    // continuation from propagating on the networking thread.
                    try {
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
