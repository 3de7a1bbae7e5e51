package com.daltevik.bsc.api

import com.badlogic.gdx.Net
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.daltevik.doggo.common.api.Response
import com.daltevik.doggo.common.api.game.models.item.PostUseScrollResponse
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class PostUseScrollListener(
    private val json: Gson, private val log: Boolean, private val cont: Continuation<Response<PostUseScrollResponse>>,
) : Net.HttpResponseListener {

    override fun handleHttpResponse(httpResponse: Net.HttpResponse) {
        // Kotlin's String(ByteArray) decodes the body as UTF-8.
        val content = String(httpResponse.result)

        // Read the response headers
        val headers = httpResponse.headers

        // Parse the response
        val type =
            TypeToken.getParameterized(Response::class.java, PostUseScrollResponse::class.java).type    // Define the class type to deserialize to
        // getParameterized keeps PostUseScrollResponse as the type argument, so the payload is
        // built as that class; Response::class.java alone would lose it to erasure.
        val response = json.fromJson<Response<PostUseScrollResponse>>(content, type)

        // Print the content and headers in case of troubleshooting
        if (log) {
            println("Response content: $response")
            println("Response headers: $headers")
        }

        // Resume with the parsed response
        cont.resume(response)
    }

    override fun failed(t: Throwable) {
        // A continuation resumes only once, and a second resume throws IllegalStateException,
        // which is printed here. t is dropped, so every failure reads "no network".
        try {
            // Resume with a placeholder response carrying the error message
            cont.resume(
                Response(
                    message = "no network"
                )
            )
        } catch(e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    override fun cancelled() {

        // Same single-resume guard as in failed.
        try {
            cont.resume(Response(message = "cancelled"))
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

}
