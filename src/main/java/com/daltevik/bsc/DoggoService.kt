package com.daltevik.bsc

/**
 * The backend services the client calls. All of them live on one server, named by the system
 * property "doggo.server", else the environment variable DOGGO_SERVER, else http://localhost:8080.
 * The setting is read on every use, so it can be set any time before a call is made.
 * Each service is reached under its own base path, and sends its own API key as "x-api-key".
 */
enum class DoggoService(val basePath: String, val apiKey: String) {
    BASE("base", "doggo-base"),
    ARENA("arena", "doggo-arena"),
    ENCOUNTER("encounter", "doggo-encounter"),
    MULTIPLAYER("multiplayer", "doggo-multiplayer"),
    WARMER("warmer", "doggo-warmer");

    /**
     * The service's URL, without a trailing slash: "<server>/<basePath>".
     */
    val url: String
        get() = "$server/$basePath"

    companion object {
        /**
         * The server all services and the WebSocket are reached on, e.g. "http://localhost:8080".
         */
        val server: String
            get() = System.getProperty("doggo.server") ?: System.getenv("DOGGO_SERVER") ?: "http://localhost:8080"
    }
}
