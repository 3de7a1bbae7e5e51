/*
 * Receives the libGDX outcome of a chest POST and resumes the waiting coroutine with it. A reply
 * body is decoded from JSON into Response<PostEnemyDefeatedResponse>. A transport failure or a
 * cancellation resumes instead with a Response made from a fixed string, so the caller gets a
 * value rather than an exception on those paths.
 */
package com.daltevik.bsc.api

import com.badlogic.gdx.Net
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.daltevik.doggo.common.api.Response
import com.daltevik.doggo.common.api.game.models.battle.PostEnemyDefeatedResponse
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.text.Charsets

class PostChestListener(
    private val json: Gson,
    private val log: Boolean,
    private val cont: Continuation<Response<PostEnemyDefeatedResponse>>,
) : Net.HttpResponseListener {

    override fun handleHttpResponse(httpResponse: Net.HttpResponse) {
        // The bytes are decoded as UTF-8 regardless of any charset named in the response headers.
        val content = String(httpResponse.result, Charsets.UTF_8)
        val headers = httpResponse.headers
        val type = TypeToken.getParameterized(
            Response::class.java,
            PostEnemyDefeatedResponse::class.java
        ).type
        val response = json.fromJson<Response<PostEnemyDefeatedResponse>>(content, type)
        if (log) {
            println("Response content: $response")
            println("Response headers: $headers")
        }
        cont.resume(response)
    }

    override fun failed(t: Throwable) {
        try {
            // The throwable is dropped, so the caller sees only the fixed message; a second resume
            // throws IllegalStateException, which is caught here.
            cont.resume(Response("no network"))
        } catch (ex: IllegalStateException) {
            ex.printStackTrace()
        }
    }

    override fun cancelled() {
        try {
            cont.resume(Response("cancelled"))
        } catch (ex: IllegalStateException) {
            ex.printStackTrace()
        }
    }
}
