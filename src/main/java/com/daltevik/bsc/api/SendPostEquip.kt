/*
 * Posts a PostEquipRequest as JSON to the service and suspends until libGDX calls back, returning
 * the decoded Response<Unit>. The request is completed before suspending: service key, caller
 * headers, serialized body and URL, with optional logging. One listener callback then resumes the
 * coroutine with the parsed body, or with a Response carrying "no network" or "cancelled".
 */
package com.daltevik.bsc.api

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Net
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.daltevik.bsc.DoggoService
import com.daltevik.doggo.common.api.Response
import com.daltevik.doggo.common.api.game.models.equip.PostEquipRequest
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.text.Charsets

suspend fun sendPostEquip(
    log: Boolean,
    service: DoggoService,
    header: Map<String, String?>,
    body: PostEquipRequest,
    path: String,
): Response<Unit> {
    val json = Gson()
    val request = Net.HttpRequest(Net.HttpMethods.POST)
    // 30000 milliseconds, so the request gives up after 30 seconds.
    request.timeOut = 30000
    request.setHeader("x-api-key", service.apiKey)
    // Set after the API key, so any x-api-key in header wins.
    for (i in header) {
        request.setHeader(i.key, i.value)
    }
    request.content = json.toJson(body, PostEquipRequest::class.java)
    // path is appended after a slash, e.g. "base" and "equip" give "base/equip".
    request.url = "${service.url}/$path"
    if (log) {
        println("URL: ${request.url}")
        println("Request content: ${request.content}")
        // The API key is masked so it never reaches the log
        println("Request headers: ${request.headers.mapValues { if (it.key == "x-api-key") "***" else it.value }}")
    }
    // cont may be resumed only once; the first callback to fire sets the returned value.
    return suspendCoroutine { cont ->
        val responseGson = Gson()
        Gdx.net.sendHttpRequest(request, object : Net.HttpResponseListener {
            override fun handleHttpResponse(httpResponse: Net.HttpResponse) {
                val resultAsString = httpResponse.result.toString(Charsets.UTF_8)
                val headers = httpResponse.headers
                // The parameterized type lets Gson decode into Response<Unit> despite erasure.
                val type = TypeToken.getParameterized(Response::class.java, Unit::class.java).type
                val returnValue: Response<Unit> = responseGson.fromJson(resultAsString, type)
                if (log) {
                    println("Response content: $returnValue")
                    println("Response headers: $headers")
                }
                cont.resume(returnValue)
            }

            override fun failed(t: Throwable) {
                // An IllegalStateException from an already resumed continuation is printed, not
                // propagated.
                try {
                    cont.resume(Response("no network"))
                } catch (e: IllegalStateException) {
                    e.printStackTrace()
                }
            }

            override fun cancelled() {
                try {
                    cont.resume(Response("cancelled"))
                } catch (e: IllegalStateException) {
                    e.printStackTrace()
                }
            }
        })
    }
}
