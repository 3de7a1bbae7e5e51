/*
 * Posts a reset request body as JSON to the service and suspends until the reply arrives as a
 * Response<Unit>. The request is built and optionally logged, then given to Gdx.net, whose
 * listener resumes the coroutine on a response, a failure or a cancellation. The last two never
 * throw to the caller and instead resume with a Response made from a fixed text.
 */
package com.daltevik.bsc.api

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Net
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.daltevik.bsc.DoggoService
import com.daltevik.doggo.common.api.Response
import com.daltevik.doggo.common.api.game.models.item.PostResetOrbRequest
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

suspend fun sendResetOrbRequest(
    log: Boolean,
    doggoService: DoggoService,
    headers: Map<String, String>,
    request: Any?,
    fetchPath: String,
): Response<Unit> {
    val gson = Gson()
    val httpRequest = Net.HttpRequest(Net.HttpMethods.POST).apply {
        timeOut = 30000
        setHeader("x-api-key", doggoService.apiKey)
        // Because these headers are applied after the API key, a caller entry under x-api-key
        // overrides it.
        headers.forEach { (key, value) -> setHeader(key, value) }
        // Serialization follows the declared PostResetOrbRequest type, not whatever subclass
        // request actually is.
        setContent(gson.toJson(request, PostResetOrbRequest::class.java))
        url = "${doggoService.url}/$fetchPath"
    }
    if (log) {
        println("URL: ${httpRequest.url}")
        println("Request content: ${httpRequest.content}")
        // The API key is masked so it never reaches the log output
        println("Request headers: ${httpRequest.headers.mapValues { (key, value) -> if (key == "x-api-key") "***" else value }}")
    }
    return suspendCoroutine { continuation ->
        val responseGson = Gson()
        Gdx.net.sendHttpRequest(
            httpRequest,
            object : Net.HttpResponseListener {

                override fun handleHttpResponse(httpResponse: Net.HttpResponse) {
                    // The bytes are read as UTF-8 and parsed regardless of the HTTP status.
                    val jsonString = String(httpResponse.result, Charsets.UTF_8)
                    val headers = httpResponse.headers
                    // A parameterized TypeToken carries Unit into Gson, which a bare Response
                    // class literal would drop through erasure.
                    val responseType = TypeToken.getParameterized(Response::class.java, Unit::class.java)
                    val response: Response<Unit> = responseGson.fromJson(jsonString, responseType.type)
                    if (log) {
                        println("Response content: $response")
                        println("Response headers: $headers")
                    }
                    continuation.resume(response)
                }

                override fun failed(t: Throwable) {
                    try {
                        // A second resume on the same continuation raises IllegalStateException;
                        // the catch prints it so it does not leave the callback.
                        continuation.resume(Response("no network"))
                    }
                    catch (e: IllegalStateException) {
                        e.printStackTrace()
                    }
                }

                override fun cancelled() {
                    try {
                        continuation.resume(Response("cancelled"))
                    }
                    catch (e: IllegalStateException) {
                        e.printStackTrace()
                    }
                }
            }
        )
    }
}
