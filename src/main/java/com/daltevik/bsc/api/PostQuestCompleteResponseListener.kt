/*
 * Receives the libGDX callbacks for the quest-complete request and turns each into a resume of the
 * waiting continuation: the parsed body when a response arrives, or a Response built from a fixed
 * text when the request fails or is cancelled.
 */
package com.daltevik.bsc.api

import com.badlogic.gdx.Net
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.daltevik.doggo.common.api.Response
import com.daltevik.doggo.common.api.game.models.quest.PostQuestCompleteResponse
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.text.Charsets

class PostQuestCompleteResponseListener(
    private val json: Gson,
    private val log: Boolean,
    private val cont: Continuation<Response<PostQuestCompleteResponse>>) :
    Net.HttpResponseListener {
    override fun handleHttpResponse(httpResponse: Net.HttpResponse) {
        val responseContent = String(httpResponse.result, Charsets.UTF_8)
        val responseHeaders = httpResponse.headers
        // getParameterized keeps the type argument, so Gson fills the inner value as
        // PostQuestCompleteResponse instead of a generic map.
        val responseObj = TypeToken.getParameterized(
            Response::class.java,
            PostQuestCompleteResponse::class.java
        ).type.let {
            return@let json.fromJson<Response<PostQuestCompleteResponse>>(responseContent, it)
        }
        if (log) {
            println("Response content: $responseObj")
            println("Response headers: $responseHeaders")
        }
        cont.resume(responseObj)
    }

    override fun failed(t: Throwable) {
        // A continuation may be resumed only once; a second resume throws IllegalStateException,
        // which is printed here instead of escaping the network callback.
        try {
            cont.resume(Response<PostQuestCompleteResponse>("no network"))
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    override fun cancelled() {
        try {
            cont.resume(Response<PostQuestCompleteResponse>("cancelled"))
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }
}
