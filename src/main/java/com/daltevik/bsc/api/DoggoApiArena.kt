/*
 * Sends POST requests to the arena service and hands the decoded reply back to the caller
 * synchronously. Each function builds a libGDX HTTP request with the service's API key, a Gson
 * JSON body and a 30-second timeout. It then blocks in runBlocking while suspendCoroutine waits
 * for the asynchronous listener to resume it. A successful reply is parsed into a Response
 * wrapping the endpoint's payload type, while a network failure or cancellation resumes with a
 * Response built from just a message. All calls except the leaderboard one also copy the headers
 * from GlobalState.authToken, so those read whatever token is current when they are made.
 */
package com.daltevik.bsc.api

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Net
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.daltevik.bsc.DoggoService
import com.daltevik.doggo.common.api.Response
import com.daltevik.doggo.common.api.game.models.pvp.PostFightResultRequest
import com.daltevik.doggo.common.api.game.models.pvp.PostFightResultResponse
import com.daltevik.doggo.common.api.game.models.pvp.PostGetLeaderboardsRequest
import com.daltevik.doggo.common.api.game.models.pvp.PostGetLeaderboardsResponse
import com.daltevik.doggo.common.api.game.models.pvp.PostRefreshOpponentsRequest
import com.daltevik.doggo.common.api.game.models.pvp.PostRefreshOpponentsResponse
import com.daltevik.doggo.common.api.game.models.pvp.PostSetSkillsRequest
import com.daltevik.doggo.global.GlobalState
import kotlinx.coroutines.runBlocking
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

// Leaderboards are requested without the auth token headers.
fun DoggoApi.postGetLeaderboard(
  request: PostGetLeaderboardsRequest, log: Boolean = true
): Response<PostGetLeaderboardsResponse> = runBlocking {
  // The service supplies both the base URL and the API key, so each endpoint here is only a path
  // relative to it.
  val service = DoggoService.ARENA
  val endPoint = "leaderboards/get"
  // suspendCoroutine parks the runBlocking coroutine until one listener callback calls resume, so
  // the function returns only after the request completes, fails or is cancelled.
  suspendCoroutine {
    val gson = Gson()
    val httpRequest = Net.HttpRequest("POST")
    httpRequest.setHeader("x-api-key", service.apiKey)
    // libGDX reads timeOut in milliseconds, so 30000 is thirty seconds.
    httpRequest.timeOut = 30000
    httpRequest.content = gson.toJson(request, PostGetLeaderboardsRequest::class.java)
    // The endpoint is joined to service.url with one slash, for example service.url +
    // "/leaderboards/get", so a trailing slash on service.url would give a double slash.
    httpRequest.url = "${service.url}/${endPoint}"

    if (log) {
      println("URL: ${httpRequest.url}")
      println("Request content: ${httpRequest.content}")
      // Only header names are printed here, so the API key value does not reach the log.
      println("Request headers: ${httpRequest.headers.keys}")
    }
    Gdx.net.sendHttpRequest(
      httpRequest, object : Net.HttpResponseListener {
        override fun handleHttpResponse(httpResponse: Net.HttpResponse) {
          // Kotlin's String(ByteArray) decodes the body as UTF-8.
          val content = String(httpResponse.result)

          val gson = Gson()
          // Type erasure would drop the payload type from Response::class alone; getParameterized
          // builds Response<PostGetLeaderboardsResponse> so Gson decodes the nested payload into
          // that class.
          val responseType = TypeToken.getParameterized(
            Response::class.java, PostGetLeaderboardsResponse::class.java
          ).type
          val response: Response<PostGetLeaderboardsResponse> = gson.fromJson(content, responseType)
          if (log) {
            println("Response content: $response")
            // Unlike the request log, this prints the full response header map, values included.
            println("Response headers: ${httpResponse.headers}")
          }
          // Resuming here lets runBlocking finish and return this response to the caller.
          it.resume(response)
        }

        override fun failed(t: Throwable) {
          try {
            // A continuation may be resumed only once, and a second resume throws
            // IllegalStateException; it is caught and printed so a late callback does not throw
            // out of the listener.
            it.resume(Response(message = "no network"))
          } catch (e: IllegalStateException) {
            e.printStackTrace()
          }
        }

        // Cancellation is reported like a failure, as a Response with a message rather than an
        // exception.
        override fun cancelled() {
          try {
            it.resume(Response(message = "cancelled"))
          } catch (e: IllegalStateException) {
            e.printStackTrace()
          }
        }
      })
  }
}

/**
 * Works the same way as postGetLeaderboard, except that the request also carries the auth token
 * headers.
 */
fun DoggoApi.postOpponentsRefresh(
  request: PostRefreshOpponentsRequest, log: Boolean = true
): Response<PostRefreshOpponentsResponse> = runBlocking {
  val service = DoggoService.ARENA
  val endPoint = "opponents/refresh"
  suspendCoroutine {
    val gson = Gson()
    val httpRequest = Net.HttpRequest("POST")
    httpRequest.setHeader("x-api-key", service.apiKey)
    // Every entry of the token's header map becomes a request header, set after the API key.
    GlobalState.authToken.toHeader().forEach {
      httpRequest.setHeader(it.key, it.value)
    }
    httpRequest.timeOut = 30000
    httpRequest.content = gson.toJson(request, PostRefreshOpponentsRequest::class.java)
    httpRequest.url = "${service.url}/${endPoint}"

    if (log) {
      println("URL: ${httpRequest.url}")
      println("Request content: ${httpRequest.content}")
      println("Request headers: ${httpRequest.headers.keys}")
    }
    Gdx.net.sendHttpRequest(
      httpRequest, object : Net.HttpResponseListener {
        override fun handleHttpResponse(httpResponse: Net.HttpResponse) {
          val content = String(httpResponse.result)

          val gson = Gson()
          val responseType = TypeToken.getParameterized(
            Response::class.java, PostRefreshOpponentsResponse::class.java
          ).type
          // Decodes into the generic Response<PostRefreshOpponentsResponse> built just above.
          val response: Response<PostRefreshOpponentsResponse> = gson.fromJson(content, responseType)
          if (log) {
            println("Response content: $response")
            println("Response headers: ${httpResponse.headers}")
          }
          it.resume(response)
        }

        override fun failed(t: Throwable) {
          try {
            it.resume(Response(message = "no network"))
          } catch (e: IllegalStateException) {
            e.printStackTrace()
          }
        }

        override fun cancelled() {
          try {
            it.resume(Response(message = "cancelled"))
          } catch (e: IllegalStateException) {
            e.printStackTrace()
          }
        }
      })
  }
}

/**
 * The payload type is Unit, so callers can read only the wrapper's own fields, such as the message
 * set on failure.
 */
fun DoggoApi.postSetSkills(
  request: PostSetSkillsRequest, log: Boolean = true
): Response<Unit> = runBlocking {
  val service = DoggoService.ARENA
  val endPoint = "skills/set"
  suspendCoroutine {
    val gson = Gson()
    val httpRequest = Net.HttpRequest("POST")
    httpRequest.setHeader("x-api-key", service.apiKey)
    // Skill changes are sent with the same auth headers as the opponents refresh.
    GlobalState.authToken.toHeader().forEach {
      httpRequest.setHeader(it.key, it.value)
    }
    httpRequest.timeOut = 30000
    httpRequest.content = gson.toJson(request, PostSetSkillsRequest::class.java)
    httpRequest.url = "${service.url}/${endPoint}"

    if (log) {
      println("URL: ${httpRequest.url}")
      println("Request content: ${httpRequest.content}")
      println("Request headers: ${httpRequest.headers.keys}")
    }
    Gdx.net.sendHttpRequest(
      httpRequest, object : Net.HttpResponseListener {
        override fun handleHttpResponse(httpResponse: Net.HttpResponse) {
          val content = String(httpResponse.result)

          val gson = Gson()
          // Unit is the type argument, so any data field in the reply is decoded against Unit's
          // class.
          val responseType = TypeToken.getParameterized(
            Response::class.java, Unit::class.java
          ).type
          val response: Response<Unit> = gson.fromJson(content, responseType)
          if (log) {
            println("Response content: $response")
            println("Response headers: ${httpResponse.headers}")
          }
          it.resume(response)
        }

        override fun failed(t: Throwable) {
          try {
            it.resume(Response(message = "no network"))
          } catch (e: IllegalStateException) {
            e.printStackTrace()
          }
        }

        override fun cancelled() {
          try {
            it.resume(Response(message = "cancelled"))
          } catch (e: IllegalStateException) {
            e.printStackTrace()
          }
        }
      })
  }
}

/**
 * Posts a fight result with the auth headers and decodes a PostFightResultResponse from the reply.
 */
fun DoggoApi.postFightResult(
  request: PostFightResultRequest, log: Boolean = true
): Response<PostFightResultResponse> = runBlocking {
  val service = DoggoService.ARENA
  val endPoint = "fightresult"
  suspendCoroutine {
    val gson = Gson()
    val httpRequest = Net.HttpRequest("POST")
    httpRequest.setHeader("x-api-key", service.apiKey)
    // The headers are read from GlobalState at call time, so a token replaced before this call is
    // the one sent.
    GlobalState.authToken.toHeader().forEach {
      httpRequest.setHeader(it.key, it.value)
    }
    httpRequest.timeOut = 30000
    httpRequest.content = gson.toJson(request, PostFightResultRequest::class.java)
    httpRequest.url = "${service.url}/${endPoint}"

    if (log) {
      println("URL: ${httpRequest.url}")
      println("Request content: ${httpRequest.content}")
      println("Request headers: ${httpRequest.headers.keys}")
    }
    Gdx.net.sendHttpRequest(
      httpRequest, object : Net.HttpResponseListener {
        override fun handleHttpResponse(httpResponse: Net.HttpResponse) {
          val content = String(httpResponse.result)

          val gson = Gson()
          // The parameterized type keeps PostFightResultResponse for the nested payload.
          val responseType = TypeToken.getParameterized(
            Response::class.java, PostFightResultResponse::class.java
          ).type
          val response: Response<PostFightResultResponse> = gson.fromJson(content, responseType)
          if (log) {
            println("Response content: $response")
            println("Response headers: ${httpResponse.headers}")
          }
          it.resume(response)
        }

        override fun failed(t: Throwable) {
          try {
            // The Throwable is not passed on; callers see only the "no network" message.
            it.resume(Response(message = "no network"))
          } catch (e: IllegalStateException) {
            e.printStackTrace()
          }
        }

        override fun cancelled() {
          try {
            it.resume(Response(message = "cancelled"))
          } catch (e: IllegalStateException) {
            e.printStackTrace()
          }
        }
      })
  }
}
