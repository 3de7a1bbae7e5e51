/*
 * Two DoggoApi extensions post title changes to the base service and block the calling thread
 * until the libGDX network callback answers. Each one builds a request with the API key and the
 * auth-token headers, serializes the request model with Gson, and optionally logs the URL, the
 * body and the header names. It then suspends until one of three listener callbacks resumes it. A
 * reply body is parsed into a Response of Unit, while a failure or a cancellation yields a
 * Response carrying a fixed message.
 */
package com.daltevik.bsc.api

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Net
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.daltevik.bsc.DoggoService
import com.daltevik.doggo.common.api.Response
import com.daltevik.doggo.common.api.game.models.title.PostActiveTitleRequest
import com.daltevik.doggo.common.api.game.models.title.PostTitleProgressRequest
import com.daltevik.doggo.global.GlobalState
import kotlinx.coroutines.runBlocking
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Runs the asynchronous send inside runBlocking, so the caller gets the Response that the listener
 * passes to resume.
 */
fun DoggoApi.postActiveTitle(request: PostActiveTitleRequest, log: Boolean = true): Response<Unit> {
    // The token headers are set after x-api-key, and setHeader stores them by name, so a token
    // header that is also named x-api-key would replace the service key.
    val header = GlobalState.authToken.toHeader()
    val service = DoggoService.BASE
    val path = "title/active"
    return runBlocking {
        val gson = Gson()
        val httpRequest = Net.HttpRequest("POST")
        // The timeout is in milliseconds, so this is 30 seconds.
        httpRequest.timeOut = 30000
        httpRequest.setHeader("x-api-key", service.apiKey)
        for ((key, value) in header) {
            httpRequest.setHeader(key, value)
        }
        httpRequest.content = gson.toJson(request, PostActiveTitleRequest::class.java)
        // The base URL and the path are joined with one slash between them.
        httpRequest.url = service.url + "/" + path
        if (log) {
            println("URL: " + httpRequest.url)
            println("Request content: " + httpRequest.content)
            // Only header names are printed, the values carry credentials
            println("Request headers: " + httpRequest.headers.keys)
        }
        // The coroutine stays suspended until exactly one of the three listener callbacks below
        // calls resume.
        suspendCoroutine<Response<Unit>> { cont ->
            val json = Gson()
            Gdx.net.sendHttpRequest(httpRequest, object : Net.HttpResponseListener {
                override fun handleHttpResponse(httpResponse: Net.HttpResponse) {
                    // The body is parsed the same way whatever the status code, so error replies
                    // must also match the Response shape.
                    val content = String(httpResponse.result, Charsets.UTF_8)
                    val headers = httpResponse.headers
                    // The generic type must be built with TypeToken because Response<Unit>::class
                    // is not available at runtime.
                    val response: Response<Unit> = json.fromJson(
                        content,
                        TypeToken.getParameterized(Response::class.java, Unit::class.java).type
                    )
                    if (log) {
                        println("Response content: $response")
                        println("Response headers: $headers")
                    }
                    cont.resume(response)
                }

                override fun failed(t: Throwable) {
                    // Resuming an already resumed continuation throws IllegalStateException, and
                    // catching it keeps that from escaping into the network thread.
                    try {
                        // The Throwable is dropped, so every failure reaches the caller as the
                        // same message.
                        cont.resume(Response<Unit>("no network"))
                    } catch (e: IllegalStateException) {
                        e.printStackTrace()
                    }
                }

                override fun cancelled() {
                    try {
                        cont.resume(Response<Unit>("cancelled"))
                    } catch (e: IllegalStateException) {
                        e.printStackTrace()
                    }
                }
            })
        }
    }
}

/**
 * Works like postActiveTitle but sends PostTitleProgressRequest to title/progress.
 */
fun DoggoApi.postTitleProgress(request: PostTitleProgressRequest, log: Boolean = true): Response<Unit> {
    val header = GlobalState.authToken.toHeader()
    val service = DoggoService.BASE
    val path = "title/progress"
    return runBlocking {
        val gson = Gson()
        val httpRequest = Net.HttpRequest("POST")
        // The timeout is 30000 milliseconds, or 30 seconds.
        httpRequest.timeOut = 30000
        httpRequest.setHeader("x-api-key", service.apiKey)
        for ((key, value) in header) {
            httpRequest.setHeader(key, value)
        }
        httpRequest.content = gson.toJson(request, PostTitleProgressRequest::class.java)
        httpRequest.url = service.url + "/" + path
        if (log) {
            println("URL: " + httpRequest.url)
            println("Request content: " + httpRequest.content)
            // Only header names are printed, the values carry credentials
            println("Request headers: " + httpRequest.headers.keys)
        }
        suspendCoroutine<Response<Unit>> { cont ->
            val json = Gson()
            Gdx.net.sendHttpRequest(httpRequest, object : Net.HttpResponseListener {
                override fun handleHttpResponse(httpResponse: Net.HttpResponse) {
                    // Error bodies are decoded and parsed here just like successful ones.
                    val content = String(httpResponse.result, Charsets.UTF_8)
                    val headers = httpResponse.headers
                    val response: Response<Unit> = json.fromJson(
                        content,
                        TypeToken.getParameterized(Response::class.java, Unit::class.java).type
                    )
                    if (log) {
                        println("Response content: $response")
                        println("Response headers: $headers")
                    }
                    cont.resume(response)
                }

                override fun failed(t: Throwable) {
                    // The catch stops a second resume from throwing on the network thread.
                    try {
                        cont.resume(Response<Unit>("no network"))
                    } catch (e: IllegalStateException) {
                        e.printStackTrace()
                    }
                }

                // A cancelled request resolves to a Response carrying the message cancelled
                // instead of leaving the caller blocked.
                override fun cancelled() {
                    try {
                        cont.resume(Response<Unit>("cancelled"))
                    } catch (e: IllegalStateException) {
                        e.printStackTrace()
                    }
                }
            })
        }
    }
}
