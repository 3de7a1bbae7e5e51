package com.daltevik.bsc.api

import com.badlogic.gdx.Net
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.daltevik.doggo.common.api.Response
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class PostResetPasswordListener(
    private val json: Gson, private val log: Boolean, private val cont: Continuation<Response<Unit>>,
) : Net.HttpResponseListener {

    override fun handleHttpResponse(httpResponse: Net.HttpResponse) {
        // Kotlin's String(ByteArray) decodes the body as UTF-8.
        val content = String(httpResponse.result)

        // Read the response headers
        val headers = httpResponse.headers

        // Parse the response
        val type =
            TypeToken.getParameterized(Response::class.java, Unit::class.java).type    // Define the class type to deserialize to
        // getParameterized keeps the Unit type argument, which Response::class.java alone loses to
        // erasure.
        val response = json.fromJson<Response<Unit>>(content, type)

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
