package com.daltevik.bsc.api

import io.ktor.client.HttpClient
import io.ktor.client.engine.cio.CIO
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.defaultRequest
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.serialization.gson.gson

/**
 * The client DoggoApi.request sends its calls with. Bodies are written and read as JSON with Gson,
 * and every request says it carries JSON.
 */
val ktorClient = HttpClient(CIO) {
    install(ContentNegotiation) {
        gson()
    }
    defaultRequest {
        contentType(ContentType.Application.Json)
    }
}
