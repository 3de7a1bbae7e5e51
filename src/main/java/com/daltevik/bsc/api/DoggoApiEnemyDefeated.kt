/*
 * Reports a defeated enemy encounter to the base service's v2 battle endpoint as a JSON POST,
 * blocking the caller until the reply comes back. It builds the request the same way
 * postLoginBonus does, with the api key header followed by each auth header. It then hands a
 * continuation to EnemyDefeatedHttpListener, whose resume delivers either the decoded reply or an
 * error Response.
 */
package com.daltevik.bsc.api

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Net
import com.google.gson.Gson
import com.daltevik.bsc.DoggoService
import com.daltevik.doggo.common.api.Response
import com.daltevik.doggo.common.api.game.models.battle.PostEnemyDefeatedRequestv2
import com.daltevik.doggo.common.api.game.models.battle.PostEnemyDefeatedResponse
import com.daltevik.doggo.global.GlobalState
import kotlinx.coroutines.runBlocking
import kotlin.coroutines.suspendCoroutine

/**
 * Request that a user's enemy encounter be marked as defeated
 */
fun DoggoApi.postEnemyDefeatedv2(
    request: PostEnemyDefeatedRequestv2,
    log: Boolean = true
): Response<PostEnemyDefeatedResponse> {
    val authHeaders = GlobalState.authToken.toHeader()
    val service = DoggoService.BASE
    val path = "v2/battle/enemy/defeated"
    return runBlocking {
        val json = Gson()
        val httpRequest = Net.HttpRequest("POST")
        httpRequest.timeOut = 30000
        httpRequest.setHeader("x-api-key", service.apiKey)
        // Auth headers are set after x-api-key, so an auth header of the same name would replace
        // it.
        for ((key, value) in authHeaders) {
            httpRequest.setHeader(key, value)
        }
        httpRequest.content = json.toJson(request, PostEnemyDefeatedRequestv2::class.java)
        httpRequest.url = service.url + "/" + path
        if (log) {
            println("URL: ${httpRequest.url}")
            println("Request content: ${httpRequest.content}")
            // only header names, the values carry the api key and auth token
            println("Request headers: ${httpRequest.headers.keys}")
        }
        suspendCoroutine { cont ->
            Gdx.net.sendHttpRequest(httpRequest, EnemyDefeatedHttpListener(Gson(), log, cont))
        }
    }
}
