/*
 * Stand-in for the game's backend server, which is not part of this project and can't be had.
 * A plain in-memory server that lets the client's code run on this machine:
 *  - HTTP (JDK com.sun.net.httpserver): every POST endpoint the client calls, at /<service basePath>/<path>,
 *    e.g. /base/user/login, /arena/leaderboards/get; answers are the Response envelope {message, data}.
 *  - WebSocket (Java-WebSocket) on its own port: the multiplayer party relay (StubPartyRelay.kt).
 * Start: `fun main` (ports: arguments `[httpPort [wsPort]]`, else system property doggo.stub.port / env
 * DOGGO_STUB_PORT, else the port of doggo.server / DOGGO_SERVER, else 8080; the WebSocket port defaults
 * to the HTTP port + 1), or StubServer.start(...) from a test.
 */
package com.daltevik.doggo.stubserver

import com.daltevik.doggo.common.api.Response
import com.daltevik.doggo.common.api.game.authTokenHeaderName
import com.daltevik.doggo.common.api.game.usernameHeaderName
import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URI
import java.nio.channels.ServerSocketChannel

/** One request being answered. */
class Call(val exchange: HttpExchange, val state: StubState) {
    /** The user named by the auth headers; answers "not authorized" when they match none. */
    val user: StubUser by lazy {
        state.userByToken(exchange.requestHeaders.getFirst(usernameHeaderName), exchange.requestHeaders.getFirst(authTokenHeaderName))
            ?: fail("not authorized")
    }
}

class Route(val requestType: Class<*>, val handle: (Call, Any) -> Any?)

class StubServer private constructor(val state: StubState, private val http: HttpServer, private val relay: PartyRelay) {
    private val gson = Gson()
    val routes = HashMap<String, Route>()

    val httpPort: Int get() = http.address.port
    val wsPort: Int get() = relay.port
    /** What the client's server setting should hold. */
    val baseUrl get() = "http://localhost:$httpPort"
    val webSocketUrl get() = "ws://localhost:$wsPort/doggomultiplayer"

    /** Adds an endpoint at /<path> whose answer has no data. */
    inline fun <reified R : Any> post(path: String, noinline handle: Call.(R) -> Unit) = postData<R>(path) { handle(it) }

    /** Adds an endpoint at /<path>; the handler's result is the answer's data. */
    inline fun <reified R : Any> postData(path: String, noinline handle: Call.(R) -> Any?) {
        routes[path] = Route(R::class.java) { call, request -> call.handle(request as R) }
    }

    private fun answer(exchange: HttpExchange) {
        val path = exchange.requestURI.path.trim('/')
        val route = routes[path]
        val (status, response) = try {
            if (route == null) 404 to Response<Any>("no such endpoint: /$path")
            else {
                val body = exchange.requestBody.readBytes().decodeToString().ifBlank { "{}" }
                val request = gson.fromJson(body, route.requestType)
                val data = synchronized(state) { route.handle(Call(exchange, state), request) }
                200 to Response("success", data.takeUnless { it == Unit })
            }
        } catch (e: StubFailure) {
            200 to Response<Any>(e.message!!)
        } catch (e: Exception) {
            e.printStackTrace()
            500 to Response<Any>("server error: $e")
        }
        println("[stub server] ${exchange.requestMethod} /$path -> ${response.message}")
        val bytes = gson.toJson(response).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    fun stop() {
        http.stop(0)
        relay.stop(1000)
    }

    companion object {
        private val host get() = setting("doggo.stub.host", "DOGGO_STUB_HOST", "127.0.0.1")

        /**
         * Starts the server. httpPort 0 picks a free port; wsPort null means httpPort + 1 (with httpPort 0,
         * a free pair of neighbouring ports is picked), 0 a free one.
         */
        fun start(httpPort: Int = 8080, wsPort: Int? = null, state: StubState = StubState()): StubServer {
            repeat(20) {
                val http = HttpServer.create(InetSocketAddress(host, httpPort), 0)
                val channel = ServerSocketChannel.open().apply { socket().reuseAddress = true }
                try {
                    channel.bind(InetSocketAddress(host, wsPort ?: (http.address.port + 1)))
                } catch (e: Exception) {
                    channel.close()
                    http.stop(0)
                    if (httpPort != 0 || wsPort != null) throw e
                    return@repeat
                }
                val server = StubServer(state, http, PartyRelay(state, channel))
                server.addEndpoints()
                http.createContext("/") { server.answer(it) }
                http.start()
                server.relay.start()
                return server
            }
            error("no free pair of ports")
        }
    }
}

fun main(args: Array<String>) {
    val serverSetting = System.getProperty("doggo.server") ?: System.getenv("DOGGO_SERVER")
    val httpPort = args.getOrNull(0)?.toInt()
        ?: setting("doggo.stub.port", "DOGGO_STUB_PORT", "").toIntOrNull()
        ?: serverSetting?.let { URI(it).port.takeIf { port -> port > 0 } }
        ?: 8080
    val wsPort = args.getOrNull(1)?.toInt() ?: setting("doggo.stub.wsPort", "DOGGO_STUB_WS_PORT", "").toIntOrNull()
    val server = StubServer.start(httpPort, wsPort)
    println("[stub server] HTTP at ${server.baseUrl}, WebSocket at ${server.webSocketUrl}, min build ${server.state.minBuildNumber}")
}
