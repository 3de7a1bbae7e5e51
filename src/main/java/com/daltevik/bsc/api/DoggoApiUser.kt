/*
 * Sends three blocking POST calls to the base service: creating a user, logging in, and claiming a
 * user. Each call builds a libGDX HttpRequest with a 30-second timeout, the x-api-key header, any
 * extra headers, a Gson-serialized body, and a URL made from the base URL and a path. It then
 * suspends inside runBlocking until a Gdx.net listener callback resumes it with a parsed Response
 * or an error Response, so the calling thread waits for the whole round trip. Only the claim call
 * adds headers built from GlobalState.authToken.
 */
package com.daltevik.bsc.api

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Net
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.daltevik.bsc.DoggoService
import com.daltevik.doggo.common.api.Response
import com.daltevik.doggo.common.api.game.models.user.PostClaimUserRequest
import com.daltevik.doggo.common.api.game.models.user.PostCreateUserRequest
import com.daltevik.doggo.common.api.game.models.user.PostLoginRequest
import com.daltevik.doggo.common.api.game.models.user.PostLoginResponse
import com.daltevik.doggo.global.GlobalState
import kotlinx.coroutines.runBlocking
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Sends no auth headers. Failures are reported inside the returned Response rather than thrown, so
 * callers must inspect it.
 */
fun DoggoApi.postCreateUser(request: PostCreateUserRequest, log: Boolean = true): Response<Unit> {
    // With an empty map, x-api-key is the only header set here.
    val headerMap = emptyMap<String, String>()
    val serviceConfig = DoggoService.BASE
    // runBlocking keeps the caller's thread blocked until one of the three listener methods below
    // resumes the continuation.
    return runBlocking {
        val httpRequest = Net.HttpRequest("POST")
        val gson = Gson()
        // libGDX takes this value in milliseconds, so 30000 means the request gives up after 30
        // seconds.
        httpRequest.timeOut = 30000
        httpRequest.setHeader("x-api-key", serviceConfig.apiKey)
        // These headers are applied after x-api-key, so a map entry with that same name would
        // replace it.
        headerMap.forEach { (key, value) -> httpRequest.setHeader(key, value) }
        httpRequest.content = gson.toJson(request, PostCreateUserRequest::class.java)
        val path = "user/create"
        // The path is joined with a single slash, so a base URL "B" gives "B/user/create".
        httpRequest.url = "${serviceConfig.url}/$path"
        if (log) {
            println("URL: ${httpRequest.url}")
            println("Request content: ${httpRequest.content}")
            // Only header names are printed here; their values are left out.
            println("Request headers: ${httpRequest.headers.keys}")
        }
        suspendCoroutine { continuation ->
            Gdx.net.sendHttpRequest(httpRequest, object : Net.HttpResponseListener {
                override fun handleHttpResponse(httpResponse: Net.HttpResponse) {
                    // The body is decoded and parsed whatever the HTTP status is, so an error
                    // status still yields a Response built from its body.
                    val responseContent = httpResponse.result.decodeToString()
                    val responseHeaders = httpResponse.headers
                    // Generic type arguments are erased at runtime, so the parameterized type is
                    // built explicitly for Gson to read the body as Response<Unit>.
                    val type = TypeToken.getParameterized(Response::class.java, Unit::class.java).type
                    val responseBody = Gson().fromJson<Response<Unit>>(responseContent, type)
                    if (log) {
                        println("Response content: $responseBody")
                        println("Response headers: $responseHeaders")
                    }
                    continuation.resume(responseBody)
                }

                // Every transport failure becomes the same "no network" Response, and the
                // Throwable itself is dropped.
                override fun failed(t: Throwable) {
                    try {
                        // Resuming a continuation that has already been resumed throws
                        // IllegalStateException. Catching it means a late second callback is only
                        // printed instead of crashing the callback thread.
                        continuation.resume(Response<Unit>("no network"))
                    } catch (e: IllegalStateException) {
                        e.printStackTrace()
                    }
                }

                // A cancelled request resumes the caller with a "cancelled" Response, so the
                // blocked thread is always released.
                override fun cancelled() {
                    try {
                        continuation.resume(Response<Unit>("cancelled"))
                    } catch (e: IllegalStateException) {
                        e.printStackTrace()
                    }
                }
            })
        }
    }
}
/**
 * Follows the same request flow as postCreateUser, but parses the body as a Response carrying
 * PostLoginResponse.
 */
fun DoggoApi.postLogin(request: PostLoginRequest, log: Boolean = true): Response<PostLoginResponse> {
    val headerMap = emptyMap<String, String>()
    val serviceConfig = DoggoService.BASE
    return runBlocking {
        val httpRequest = Net.HttpRequest("POST")
        val gson = Gson()
        httpRequest.timeOut = 30000
        httpRequest.setHeader("x-api-key", serviceConfig.apiKey)
        headerMap.forEach { (key, value) -> httpRequest.setHeader(key, value) }
        httpRequest.content = gson.toJson(request, PostLoginRequest::class.java)
        val path = "user/login"
        httpRequest.url = "${serviceConfig.url}/$path"
        if (log) {
            println("URL: ${httpRequest.url}")
            println("Request content: ${httpRequest.content}")
            println("Request headers: ${httpRequest.headers.keys}")
        }
        suspendCoroutine { continuation ->
            Gdx.net.sendHttpRequest(httpRequest, object : Net.HttpResponseListener {
                override fun handleHttpResponse(httpResponse: Net.HttpResponse) {
                    val responseContent = httpResponse.result.decodeToString()
                    val responseHeaders = httpResponse.headers
                    // The type argument here must match the return type, otherwise Gson would fill
                    // the payload with generic maps.
                    val type = TypeToken.getParameterized(Response::class.java, PostLoginResponse::class.java).type
                    val responseBody = Gson().fromJson<Response<PostLoginResponse>>(responseContent, type)
                    if (log) {
                        println("Response content: $responseBody")
                        println("Response headers: $responseHeaders")
                    }
                    continuation.resume(responseBody)
                }

                override fun failed(t: Throwable) {
                    try {
                        continuation.resume(Response<PostLoginResponse>("no network"))
                    } catch (e: IllegalStateException) {
                        e.printStackTrace()
                    }
                }

                override fun cancelled() {
                    try {
                        continuation.resume(Response<PostLoginResponse>("cancelled"))
                    } catch (e: IllegalStateException) {
                        e.printStackTrace()
                    }
                }
            })
        }
    }
}
/**
 * Follows the same flow as the other calls, plus the headers produced by the current
 * GlobalState.authToken.
 */
fun DoggoApi.postClaimUser(request: PostClaimUserRequest, log: Boolean = true): Response<Unit> {
    // The header map is read once when the call starts, so a token change during the request does
    // not affect it.
    val headerMap = GlobalState.authToken.toHeader()
    val serviceConfig = DoggoService.BASE
    return runBlocking {
        val httpRequest = Net.HttpRequest("POST")
        val gson = Gson()
        httpRequest.timeOut = 30000
        httpRequest.setHeader("x-api-key", serviceConfig.apiKey)
        // Token headers are applied after x-api-key, so they override it only if they use the same
        // header name.
        headerMap.forEach { (key, value) -> httpRequest.setHeader(key, value) }
        httpRequest.content = gson.toJson(request, PostClaimUserRequest::class.java)
        val path = "user/claim"
        httpRequest.url = "${serviceConfig.url}/$path"
        if (log) {
            println("URL: ${httpRequest.url}")
            println("Request content: ${httpRequest.content}")
            println("Request headers: ${httpRequest.headers.keys}")
        }
        suspendCoroutine { continuation ->
            Gdx.net.sendHttpRequest(httpRequest, object : Net.HttpResponseListener {
                override fun handleHttpResponse(httpResponse: Net.HttpResponse) {
                    val responseContent = httpResponse.result.decodeToString()
                    val responseHeaders = httpResponse.headers
                    val type = TypeToken.getParameterized(Response::class.java, Unit::class.java).type
                    val responseBody = Gson().fromJson<Response<Unit>>(responseContent, type)
                    if (log) {
                        println("Response content: $responseBody")
                        println("Response headers: $responseHeaders")
                    }
                    continuation.resume(responseBody)
                }

                override fun failed(t: Throwable) {
                    try {
                        // Mirrors the create-user failure path: any failure ends as a "no network"
                        // Response rather than an exception.
                        continuation.resume(Response<Unit>("no network"))
                    } catch (e: IllegalStateException) {
                        e.printStackTrace()
                    }
                }

                override fun cancelled() {
                    try {
                        continuation.resume(Response<Unit>("cancelled"))
                    } catch (e: IllegalStateException) {
                        e.printStackTrace()
                    }
                }
            })
        }
    }
}
