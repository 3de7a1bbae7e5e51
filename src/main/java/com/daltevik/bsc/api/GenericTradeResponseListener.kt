/*
 * Receives the libGDX HTTP outcome for DoggoApi.genericTrade and resumes that call's suspended
 * coroutine with it. A successful reply is decoded as UTF-8 text and parsed by Gson into
 * Response<PostGenericTradeResponse>, with content and headers printed when log is set. The failed
 * and cancelled callbacks resume instead with a Response made from a fixed string, catching the
 * exception a second resume would throw.
 */
package com.daltevik.bsc.api

import com.badlogic.gdx.Net
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.daltevik.doggo.common.api.Response
import com.daltevik.doggo.common.api.game.models.trade.PostGenericTradeResponse
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.text.Charsets

class GenericTradeResponseListener(
    private val json: Gson,
    private val log: Boolean,
    private val cont: Continuation<Response<PostGenericTradeResponse>>
) : Net.HttpResponseListener {

    override fun handleHttpResponse(httpResponse: Net.HttpResponse) {
        val responseString = httpResponse.result.toString(Charsets.UTF_8)

        val headers = httpResponse.headers

        // Gson needs the parameterized type built at runtime because PostGenericTradeResponse is
        // erased from Response's generic signature.
        val classType: TypeToken<*> = TypeToken.getParameterized(
            Response::class.java,
            PostGenericTradeResponse::class.java
        )
        val response: Response<PostGenericTradeResponse> =
            json.fromJson(responseString, classType.type)

        if (log) {
            println("Response content: $response")
            println("Response headers: $headers")
        }

        // This resume is what unblocks the runBlocking call in genericTrade; until one of the
        // three callbacks runs, that caller keeps waiting.
        cont.resume(response)
    }

    override fun failed(t: Throwable) {
        try {
            cont.resume(Response("no network"))
        } catch (e: IllegalStateException) {
            // Continuation was already resumed
            e.printStackTrace()
        }
    }

    override fun cancelled() {
        try {
            cont.resume(Response("cancelled"))
        } catch (e: IllegalStateException) {
            // Continuation was already resumed
            e.printStackTrace()
        }
    }
}
