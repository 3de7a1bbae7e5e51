/*
 * Turns the libGDX callbacks for the enemy-defeated call into one resume of the waiting coroutine.
 * A received body is decoded from UTF-8 JSON into a Response, while a network failure or
 * cancellation resumes with a Response whose message is "no network" or "cancelled".
 */
package com.daltevik.bsc.api

import com.badlogic.gdx.Net
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.daltevik.doggo.common.api.Response
import com.daltevik.doggo.common.api.game.models.battle.PostEnemyDefeatedResponse
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class EnemyDefeatedHttpListener(
    private val json: Gson,
    private val log: Boolean,
    private val cont: Continuation<Response<PostEnemyDefeatedResponse>>
) : Net.HttpResponseListener {
    override fun handleHttpResponse(httpResponse: Net.HttpResponse) {
        // deserialize json
        val responseContent = httpResponse.result.toString(Charsets.UTF_8)
        val responseHeaders = httpResponse.headers
        // The parameterized type keeps the PostEnemyDefeatedResponse argument that erasure drops
        // from Response::class.java, so Gson builds that model rather than a generic map.
        val type = TypeToken.getParameterized(
            Response::class.java,
            PostEnemyDefeatedResponse::class.java
        ).type
        val response = json.fromJson<Response<PostEnemyDefeatedResponse>>(responseContent, type)
        if (log) {
            println("Response content: $response")
            println("Response headers: $responseHeaders")
        }
        cont.resume(response)
    }

    override fun failed(t: Throwable) {
        // A continuation may be resumed only once; a second resume throws IllegalStateException,
        // which is caught and printed here.
        try {
            cont.resume(Response(message = "no network"))
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    override fun cancelled() {
        try {
            cont.resume(Response(message = "cancelled"))
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

}
