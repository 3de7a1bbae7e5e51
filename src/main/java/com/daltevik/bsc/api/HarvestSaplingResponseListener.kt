/*
 * Turns the libGDX response for DoggoApi.harvestSapling into a
 * Response<PostHarvestSaplingResponse> and resumes the suspended caller with it. The body is
 * decoded as UTF-8, parsed by Gson with a runtime-built generic type, and printed with the headers
 * when log is true. On network failure or cancellation the continuation receives a Response built
 * from a fixed string instead, and a repeated resume is caught and printed rather than thrown.
 */
package com.daltevik.bsc.api

import com.badlogic.gdx.Net
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.daltevik.doggo.common.api.Response
import com.daltevik.doggo.common.api.game.models.encounter.sapling.PostHarvestSaplingResponse
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.text.Charsets

class HarvestSaplingResponseListener(
    private val json: Gson,
    private val log: Boolean,
    private val cont: Continuation<Response<PostHarvestSaplingResponse>>
) : Net.HttpResponseListener {

    override fun handleHttpResponse(httpResponse: Net.HttpResponse) {
        val responseString = httpResponse.result.toString(Charsets.UTF_8)

        val headers = httpResponse.headers

        // The payload class must be supplied as a type argument here, since Response's generic
        // parameter is erased and Gson could not otherwise map the nested object to
        // PostHarvestSaplingResponse.
        val classType: TypeToken<*> = TypeToken.getParameterized(
            Response::class.java,
            PostHarvestSaplingResponse::class.java
        )
        val response: Response<PostHarvestSaplingResponse> =
            json.fromJson(responseString, classType.type)

        if (log) {
            println("Response content: $response")
            println("Response headers: $headers")
        }

        // Resuming hands the parsed value to harvestSapling, which returns it from runBlocking to
        // its caller.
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
        // A Continuation accepts only one resume; a second call throws IllegalStateException,
        // which is caught and printed here.
        try {
            cont.resume(Response("cancelled"))
        } catch (e: IllegalStateException) {
            // Continuation was already resumed
            e.printStackTrace()
        }
    }
}
