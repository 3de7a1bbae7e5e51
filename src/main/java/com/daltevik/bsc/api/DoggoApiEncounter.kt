/*
 * Sends POST calls to the ENCOUNTER service (wheel spin, dig, generic trade, sapling update,
 * sapling harvest) and returns the parsed reply synchronously. Each extension serializes its
 * request with Gson, sets the service API key and the current auth headers, builds the URL from
 * the service base and a fixed path, and sends it through libGDX with a listener of the matching
 * type. runBlocking around suspendCoroutine holds the calling thread until that listener resumes
 * the continuation on success, failure or cancellation.
 */
package com.daltevik.bsc.api

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Net
import com.google.gson.Gson
import com.daltevik.bsc.DoggoService
import com.daltevik.doggo.common.api.Response
import com.daltevik.doggo.common.api.game.models.encounter.dig.PostDigRequest
import com.daltevik.doggo.common.api.game.models.encounter.dig.PostDigResponse
import com.daltevik.doggo.common.api.game.models.encounter.sapling.PostHarvestSaplingRequest
import com.daltevik.doggo.common.api.game.models.encounter.sapling.PostHarvestSaplingResponse
import com.daltevik.doggo.common.api.game.models.encounter.sapling.PostUpdateSaplingRequest
import com.daltevik.doggo.common.api.game.models.encounter.wheel.PostWheelSpinRequest
import com.daltevik.doggo.common.api.game.models.encounter.wheel.PostWheelSpinResponse
import com.daltevik.doggo.common.api.game.models.trade.PostGenericTradeRequest
import com.daltevik.doggo.common.api.game.models.trade.PostGenericTradeResponse
import com.daltevik.doggo.global.GlobalState
import kotlinx.coroutines.runBlocking
import kotlin.coroutines.Continuation
import kotlin.coroutines.suspendCoroutine

/**
 * With log left at its default of true, every call prints the URL, the request body and the header
 * names.
 */
fun DoggoApi.wheelSpin(
    request: PostWheelSpinRequest,
    log: Boolean = true
): Response<PostWheelSpinResponse> {
    val path = "wheel"
    // Each key-value pair this yields is set after x-api-key; setHeader replaces an existing key,
    // so a pair named x-api-key would overwrite the API key.
    val authHeaders = GlobalState.authToken.toHeader()
    val serviceInfo = DoggoService.ENCOUNTER

    // Blocks the caller until the listener resumes with the parsed response
    return runBlocking {
        // The block only starts the request and returns; the coroutine stays suspended until the
        // listener calls resume with a Response.
        suspendCoroutine { cont: Continuation<Response<PostWheelSpinResponse>> ->
            val json = Gson()
            val httpRequest = Net.HttpRequest(Net.HttpMethods.POST)

            // libGDX reads timeOut in milliseconds, so 30000 allows 30 seconds.
            httpRequest.timeOut = 30000
            httpRequest.setHeader("x-api-key", serviceInfo.apiKey)
            for ((key, value) in authHeaders) {
                httpRequest.setHeader(key, value)
            }
            // Passing the class makes Gson serialize by the declared request type rather than by a
            // runtime subclass.
            httpRequest.content = json.toJson(request, PostWheelSpinRequest::class.java)
            // For example, a service url of "/svc" with path "wheel" gives "/svc/wheel".
            httpRequest.url = "${serviceInfo.url}/${path}"

            if (log) {
                println("URL: ${httpRequest.url}")
                println("Request content: ${httpRequest.content}")
                // Only header names are printed, so the API key and auth values do not appear in
                // the log.
                println("Request headers: ${httpRequest.headers.keys}")
            }

            val listener = WheelSpinResponseListener(Gson(), log, cont)
            // sendHttpRequest returns immediately; the result arrives only through the listener,
            // which is why the continuation is handed to it.
            Gdx.net.sendHttpRequest(httpRequest, listener)
        }
    }
}

/**
 * Same flow as wheelSpin, posting a PostDigRequest to "dig" and parsing the reply with
 * DigResponseListener.
 */
fun DoggoApi.dig(
    request: PostDigRequest,
    log: Boolean = true
): Response<PostDigResponse> {
    val path = "dig"
    val authHeaders = GlobalState.authToken.toHeader()
    val serviceInfo = DoggoService.ENCOUNTER

    // Blocks the caller until the listener resumes with the parsed response
    return runBlocking {
        suspendCoroutine { cont: Continuation<Response<PostDigResponse>> ->
            val json = Gson()
            val httpRequest = Net.HttpRequest(Net.HttpMethods.POST)

            httpRequest.timeOut = 30000
            httpRequest.setHeader("x-api-key", serviceInfo.apiKey)
            for ((key, value) in authHeaders) {
                httpRequest.setHeader(key, value)
            }
            httpRequest.content = json.toJson(request, PostDigRequest::class.java)
            httpRequest.url = "${serviceInfo.url}/${path}"

            if (log) {
                println("URL: ${httpRequest.url}")
                println("Request content: ${httpRequest.content}")
                println("Request headers: ${httpRequest.headers.keys}")
            }

            val listener = DigResponseListener(Gson(), log, cont)
            Gdx.net.sendHttpRequest(httpRequest, listener)
        }
    }
}

/**
 * Same flow with a two-segment path appended as is: a base of "/svc" gives "/svc/trade/generic".
 */
fun DoggoApi.genericTrade(
    request: PostGenericTradeRequest,
    log: Boolean = true
): Response<PostGenericTradeResponse> {
    val path = "trade/generic"
    val authHeaders = GlobalState.authToken.toHeader()
    val serviceInfo = DoggoService.ENCOUNTER

    // Blocks the caller until the listener resumes with the parsed response
    return runBlocking {
        suspendCoroutine { cont: Continuation<Response<PostGenericTradeResponse>> ->
            val json = Gson()
            val httpRequest = Net.HttpRequest(Net.HttpMethods.POST)

            httpRequest.timeOut = 30000
            httpRequest.setHeader("x-api-key", serviceInfo.apiKey)
            for ((key, value) in authHeaders) {
                httpRequest.setHeader(key, value)
            }
            httpRequest.content = json.toJson(request, PostGenericTradeRequest::class.java)
            httpRequest.url = "${serviceInfo.url}/${path}"

            if (log) {
                println("URL: ${httpRequest.url}")
                println("Request content: ${httpRequest.content}")
                println("Request headers: ${httpRequest.headers.keys}")
            }

            val listener = GenericTradeResponseListener(Gson(), log, cont)
            Gdx.net.sendHttpRequest(httpRequest, listener)
        }
    }
}

/**
 * Same flow for "sapling/update"; the result is typed Response<Unit>, so the caller gets the
 * envelope without a typed payload.
 */
fun DoggoApi.updateSapling(
    request: PostUpdateSaplingRequest,
    log: Boolean = true
): Response<Unit> {
    val path = "sapling/update"
    val authHeaders = GlobalState.authToken.toHeader()
    val serviceInfo = DoggoService.ENCOUNTER

    // Blocks the caller until the listener resumes with the parsed response
    return runBlocking {
        suspendCoroutine { cont: Continuation<Response<Unit>> ->
            val json = Gson()
            val httpRequest = Net.HttpRequest(Net.HttpMethods.POST)

            httpRequest.timeOut = 30000
            httpRequest.setHeader("x-api-key", serviceInfo.apiKey)
            for ((key, value) in authHeaders) {
                httpRequest.setHeader(key, value)
            }
            httpRequest.content = json.toJson(request, PostUpdateSaplingRequest::class.java)
            httpRequest.url = "${serviceInfo.url}/${path}"

            if (log) {
                println("URL: ${httpRequest.url}")
                println("Request content: ${httpRequest.content}")
                println("Request headers: ${httpRequest.headers.keys}")
            }

            // The listener's continuation type must be Response<Unit> to accept cont; a listener
            // for another payload would not compile here.
            val listener = UpdateSaplingResponseListener(Gson(), log, cont)
            Gdx.net.sendHttpRequest(httpRequest, listener)
        }
    }
}

/**
 * Same flow for "sapling/harvest", returning PostHarvestSaplingResponse through
 * HarvestSaplingResponseListener.
 */
fun DoggoApi.harvestSapling(
    request: PostHarvestSaplingRequest,
    log: Boolean = true
): Response<PostHarvestSaplingResponse> {
    val path = "sapling/harvest"
    val authHeaders = GlobalState.authToken.toHeader()
    val serviceInfo = DoggoService.ENCOUNTER

    // Blocks the caller until the listener resumes with the parsed response
    return runBlocking {
        suspendCoroutine { cont: Continuation<Response<PostHarvestSaplingResponse>> ->
            val json = Gson()
            val httpRequest = Net.HttpRequest(Net.HttpMethods.POST)

            httpRequest.timeOut = 30000
            httpRequest.setHeader("x-api-key", serviceInfo.apiKey)
            for ((key, value) in authHeaders) {
                httpRequest.setHeader(key, value)
            }
            httpRequest.content = json.toJson(request, PostHarvestSaplingRequest::class.java)
            httpRequest.url = "${serviceInfo.url}/${path}"

            if (log) {
                println("URL: ${httpRequest.url}")
                println("Request content: ${httpRequest.content}")
                println("Request headers: ${httpRequest.headers.keys}")
            }

            val listener = HarvestSaplingResponseListener(Gson(), log, cont)
            // As in the other calls, the thread inside runBlocking waits after this line until the
            // listener resumes cont.
            Gdx.net.sendHttpRequest(httpRequest, listener)
        }
    }
}
