/*
 * Three blocking wrappers on DoggoApi each POST a JSON body to the base service and return the
 * decoded Response. Each builds a libGDX HttpRequest with a 30-second timeout, the service API key
 * header and the headers from the global auth token, then sends it through Gdx.net. The caller's
 * thread waits in runBlocking until a listener callback resumes the coroutine. A reply body is
 * decoded with Gson into Response of that endpoint's payload type, while failure and cancellation
 * resume with a Response built from a short message string.
 */
package com.daltevik.bsc.api

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Net
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.daltevik.bsc.DoggoService
import com.daltevik.doggo.common.api.Response
import com.daltevik.doggo.common.api.game.models.generic.PostCoinUseRequest
import com.daltevik.doggo.common.api.game.models.generic.PostGoldUseRequest
import com.daltevik.doggo.common.api.game.models.generic.PostItemGetRequest
import com.daltevik.doggo.common.api.game.models.generic.PostItemGetResponse
import com.daltevik.doggo.global.GlobalState
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.text.Charsets
import kotlinx.coroutines.runBlocking

/**
 * `POST generic/coin/use`, blocking until the response arrives.
 */
@Throws(InterruptedException::class)
fun DoggoApi.genericCoinUse(request: PostCoinUseRequest, log: Boolean = true): Response<Unit> = runBlocking {
    // The token headers are read once, when the call starts, so the token must already be set in
    // GlobalState before calling.
    val headers = GlobalState.authToken.toHeader()
    val service = DoggoService.BASE
    // suspendCoroutine pauses the runBlocking coroutine until a listener calls resume, and the
    // value passed to resume becomes the function's return value.
    suspendCoroutine { continuation ->
        val gson = Gson()
        val httpRequest = Net.HttpRequest(Net.HttpMethods.POST)
        // libGDX takes the timeout in milliseconds, so 30000 means 30 seconds.
        httpRequest.timeOut = 30000
        httpRequest.setHeader("x-api-key", service.apiKey)
        // These are set after the API key, so a token header with the name "x-api-key" would
        // replace the key header in the request.
        headers.forEach { httpRequest.setHeader(it.key, it.value) }
        // Passing the class tells Gson which declared type to serialise as the request body.
        httpRequest.content = gson.toJson(request, PostCoinUseRequest::class.java)
        // A slash is always inserted, so service.url is expected without a trailing slash to avoid
        // a doubled separator.
        httpRequest.url = "${service.url}/" + "generic/coin/use"
        if (log) {
            println("URL: ${httpRequest.url}")
            println("Request content: ${httpRequest.content}")
            // Only header names are printed, so token values do not reach the log.
            println("Request headers: ${httpRequest.headers.keys}")
        }
        Gdx.net.sendHttpRequest(httpRequest, object : Net.HttpResponseListener {
            override fun handleHttpResponse(httpResponse: Net.HttpResponse) {
                // The whole response body is read as UTF-8 text before decoding.
                val convResponse = String(httpResponse.result, Charsets.UTF_8)
                val convHeaders = httpResponse.headers
                val gson = Gson()
                // Generic type arguments are erased at runtime, so a parameterised Type is built
                // to tell Gson that the payload of Response is Unit.
                val typeToken = TypeToken.getParameterized(
                    Response::class.java,
                    Unit::class.java,
                ).getType()
                val convResult = gson.fromJson<Response<Unit>>(convResponse, typeToken)
                if (log) {
                    println("Response content: $convResult")
                    println("Response headers: $convHeaders")
                }
                // Resuming with the decoded Response unblocks runBlocking and returns it to the
                // caller, whatever the HTTP status was.
                continuation.resume(convResult)
            }
            // The Throwable is not inspected; every transport failure is reported to the caller as
            // the same "no network" Response.
            override fun failed(t: Throwable) {
                try {
                    continuation.resume(Response("no network"))
                } catch (e: IllegalStateException) {
                    // The continuation may already have been resumed
                    e.printStackTrace()
                }
            }
            // Cancellation is reported in the same way, with the text "cancelled" in place of an
            // exception.
            override fun cancelled() {
                try {
                    continuation.resume(Response("cancelled"))
                } catch (e: IllegalStateException) {
                    // The continuation may already have been resumed
                    e.printStackTrace()
                }
            }
        })
    }
}

/**
 * `POST generic/gold/use`, blocking until the response arrives.
 */
@Throws(InterruptedException::class)
fun DoggoApi.genericGoldUse(request: PostGoldUseRequest, log: Boolean = true): Response<Unit> = runBlocking {
    val headers = GlobalState.authToken.toHeader()
    val service = DoggoService.BASE
    // Same flow as genericCoinUse; only the request type and the endpoint path differ.
    suspendCoroutine { continuation ->
        val gson = Gson()
        val httpRequest = Net.HttpRequest(Net.HttpMethods.POST)
        httpRequest.timeOut = 30000
        httpRequest.setHeader("x-api-key", service.apiKey)
        headers.forEach { httpRequest.setHeader(it.key, it.value) }
        // The body is serialised as PostGoldUseRequest.
        httpRequest.content = gson.toJson(request, PostGoldUseRequest::class.java)
        // Only this path segment separates the gold endpoint from the coin endpoint.
        httpRequest.url = "${service.url}/" + "generic/gold/use"
        if (log) {
            println("URL: ${httpRequest.url}")
            println("Request content: ${httpRequest.content}")
            println("Request headers: ${httpRequest.headers.keys}")
        }
        Gdx.net.sendHttpRequest(httpRequest, object : Net.HttpResponseListener {
            override fun handleHttpResponse(httpResponse: Net.HttpResponse) {
                val convResponse = String(httpResponse.result, Charsets.UTF_8)
                val convHeaders = httpResponse.headers
                val gson = Gson()
                // The payload is again Unit, so this endpoint returns no data beyond what Response
                // itself carries.
                val typeToken = TypeToken.getParameterized(
                    Response::class.java,
                    Unit::class.java,
                ).getType()
                val convResult = gson.fromJson<Response<Unit>>(convResponse, typeToken)
                if (log) {
                    println("Response content: $convResult")
                    println("Response headers: $convHeaders")
                }
                continuation.resume(convResult)
            }
            override fun failed(t: Throwable) {
                try {
                    // A failed call to this endpoint cannot be told apart from a failed coin call,
                    // because both give the "no network" text.
                    continuation.resume(Response("no network"))
                } catch (e: IllegalStateException) {
                    // The continuation may already have been resumed
                    e.printStackTrace()
                }
            }
            override fun cancelled() {
                try {
                    continuation.resume(Response("cancelled"))
                } catch (e: IllegalStateException) {
                    // The continuation may already have been resumed
                    e.printStackTrace()
                }
            }
        })
    }
}

/**
 * `POST generic/item/get`, blocking until the response arrives.
 */
@Throws(InterruptedException::class)
fun DoggoApi.genericItemGet(request: PostItemGetRequest, log: Boolean = true): Response<PostItemGetResponse> = runBlocking {
    val headers = GlobalState.authToken.toHeader()
    val service = DoggoService.BASE
    // Same flow as the two functions above, except that the reply carries a PostItemGetResponse
    // payload.
    suspendCoroutine { continuation ->
        val gson = Gson()
        val httpRequest = Net.HttpRequest(Net.HttpMethods.POST)
        httpRequest.timeOut = 30000
        httpRequest.setHeader("x-api-key", service.apiKey)
        headers.forEach { httpRequest.setHeader(it.key, it.value) }
        // The body is serialised as PostItemGetRequest.
        httpRequest.content = gson.toJson(request, PostItemGetRequest::class.java)
        httpRequest.url = "${service.url}/" + "generic/item/get"
        if (log) {
            println("URL: ${httpRequest.url}")
            println("Request content: ${httpRequest.content}")
            println("Request headers: ${httpRequest.headers.keys}")
        }
        Gdx.net.sendHttpRequest(httpRequest, object : Net.HttpResponseListener {
            override fun handleHttpResponse(httpResponse: Net.HttpResponse) {
                val convResponse = String(httpResponse.result, Charsets.UTF_8)
                val convHeaders = httpResponse.headers
                val gson = Gson()
                // The token is parameterised with PostItemGetResponse so that Gson decodes the
                // payload into that class and not into a generic map.
                val typeToken = TypeToken.getParameterized(
                    Response::class.java,
                    PostItemGetResponse::class.java,
                ).getType()
                // The explicit type argument lines the decoded value up with the function's
                // declared return type.
                val convResult = gson.fromJson<Response<PostItemGetResponse>>(convResponse, typeToken)
                if (log) {
                    println("Response content: $convResult")
                    println("Response headers: $convHeaders")
                }
                continuation.resume(convResult)
            }
            override fun failed(t: Throwable) {
                try {
                    // On failure, the Response carries only the message and no PostItemGetResponse
                    // payload.
                    continuation.resume(Response("no network"))
                } catch (e: IllegalStateException) {
                    // The continuation may already have been resumed
                    e.printStackTrace()
                }
            }
            override fun cancelled() {
                try {
                    // Cancellation is handled in the same way as for the other two endpoints.
                    continuation.resume(Response("cancelled"))
                } catch (e: IllegalStateException) {
                    // The continuation may already have been resumed
                    e.printStackTrace()
                }
            }
        })
    }
}
