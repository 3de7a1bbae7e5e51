/*
 * Stand-in for the game's backend server (not part of this project): the multiplayer party relay
 * on its WebSocket. A client connects to ws://<host>:<port>/doggomultiplayer?username=..;doggoname=..;
 * authtoken=..;connecttype=CREATE_RANDO|JOIN_RANDO|...; every frame it gets is a WebSocketGenericMessage
 * whose data is the payload JSON as a string, with origin* naming the sender.
 */
package com.daltevik.doggo.stubserver

import com.daltevik.doggo.common.api.game.definitions.toUserDoggoName
import com.daltevik.doggo.common.api.game.websockets.ConnectType
import com.daltevik.doggo.common.api.game.websockets.WebSocketAction
import com.daltevik.doggo.common.api.game.websockets.WebSocketGenericMessage
import com.daltevik.doggo.common.api.game.websockets.models.WebSocketAcceptPartyRequest
import com.daltevik.doggo.common.api.game.websockets.models.WebSocketDeclinePartyRequest
import com.daltevik.doggo.common.api.game.websockets.models.WebSocketDisconnectRequest
import com.daltevik.doggo.common.api.game.websockets.models.WebSocketJoinPartyRequest
import com.daltevik.doggo.common.api.game.websockets.warmupText
import com.google.gson.Gson
import com.google.gson.JsonObject
import org.java_websocket.WebSocket
import org.java_websocket.framing.CloseFrame
import org.java_websocket.handshake.ClientHandshake
import org.java_websocket.server.WebSocketServer
import java.nio.channels.ServerSocketChannel

/** Who is on a socket, from its connect query string, and the party it belongs to. */
class Member(val username: String, val doggoName: String, val connectType: ConnectType) {
    val key = toUserDoggoName(username, doggoName)
    var party: Party? = null
}

const val maxPartySize = 8

class PartyRelay(private val state: StubState, channel: ServerSocketChannel) : WebSocketServer(channel) {
    private val gson = Gson()

    override fun onStart() {}

    override fun onOpen(conn: WebSocket, handshake: ClientHandshake) {
        val query = handshake.resourceDescriptor.substringAfter('?', "").split(';', '&')
            .associate { it.substringBefore('=').lowercase() to it.substringAfter('=', "") }
        val username = query["username"] ?: ""
        val doggoName = query["doggoname"] ?: ""
        val connectType = runCatching { ConnectType.valueOf(query["connecttype"] ?: "") }.getOrNull()
        synchronized(state) {
            val user = state.userByToken(username, query["authtoken"])
            if (user == null || connectType == null || user.doggos.none { it.doggoName == doggoName }) {
                conn.close(CloseFrame.POLICY_VALIDATION, "not authorized")
                return
            }
            val member = Member(username, doggoName, connectType)
            conn.setAttachment(member)
            if (connectType == ConnectType.CREATE_RANDO || connectType == ConnectType.CREATE_FRIEND_ONLY) {
                val doggo = user.doggo(doggoName)
                val party = Party(newId(), conn, connectType == ConnectType.CREATE_RANDO, doggo.displayName, doggo.level)
                party.members[member.key] = conn
                member.party = party
                state.parties[party.id] = party
            }
        }
    }

    override fun onMessage(conn: WebSocket, message: String) {
        val member = conn.getAttachment<Member>() ?: return
        val frame = runCatching { gson.fromJson(message, JsonObject::class.java) }.getOrNull() ?: return
        val warmup = listOf("data", "version").any { frame.get(it)?.takeIf { v -> v.isJsonPrimitive }?.asString == warmupText }
        val action = runCatching { WebSocketAction.valueOf(frame.get("action").asString) }.getOrNull()
        if (warmup || action == null) return
        synchronized(state) {
            val party = member.party
            when (action) {
                WebSocketAction.JOIN_PARTY -> {
                    val join = gson.fromJson(message, WebSocketJoinPartyRequest::class.java)
                    if (party != null) return
                    val target = state.parties[join.partyId]?.takeIf { it.open }
                        ?: state.parties.values.firstOrNull { it.open && it.listed && it.members.size < maxPartySize }
                    state.parties.values.forEach { it.pending.remove(member.key) }
                    if (target == null) {
                        send(conn, member, WebSocketAction.DECLINE_PARTY,
                            gson.toJson(WebSocketDeclinePartyRequest(member.username, member.doggoName)))
                    } else {
                        target.pending[member.key] = conn
                        send(target.host, member, action, message)
                    }
                }
                WebSocketAction.ACCEPT_PARTY -> {
                    if (party == null || party.host != conn) return
                    val accept = gson.fromJson(message, WebSocketAcceptPartyRequest::class.java)
                    accept.members[member.key]?.let { party.hostDisplayName = it.displayName; party.hostLevel = it.level }
                    accept.members.keys.forEach { key ->
                        val joiner = party.pending.remove(key) ?: return@forEach
                        party.members[key] = joiner
                        joiner.getAttachment<Member>()?.party = party
                    }
                    relay(party, conn, member, action, message)
                }
                WebSocketAction.DECLINE_PARTY -> {
                    if (party == null || party.host != conn) return
                    val decline = gson.fromJson(message, WebSocketDeclinePartyRequest::class.java)
                    party.pending.remove(toUserDoggoName(decline.username, decline.doggoName))?.let { send(it, member, action, message) }
                }
                WebSocketAction.JOIN_PARTY_ACK -> if (party != null) send(party.host, member, action, message)
                WebSocketAction.CLOSE_PARTY -> if (party?.host == conn) party.open = false
                else -> if (party != null) relay(party, conn, member, action, message)
            }
        }
    }

    override fun onClose(conn: WebSocket, code: Int, reason: String?, remote: Boolean) {
        val member = conn.getAttachment<Member>() ?: return
        synchronized(state) {
            state.parties.values.forEach { it.pending.remove(member.key) }
            val party = member.party ?: return
            member.party = null
            party.members.remove(member.key)
            val disconnect = gson.toJson(WebSocketDisconnectRequest(member.username, member.doggoName))
            relay(party, conn, member, WebSocketAction.DISCONNECT, disconnect)
            if (party.host == conn) {
                state.parties.remove(party.id)
                party.members.values.forEach { it.getAttachment<Member>()?.party = null }
                party.pending.values.forEach { joiner ->
                    val j = joiner.getAttachment<Member>() ?: return@forEach
                    send(joiner, member, WebSocketAction.DECLINE_PARTY, gson.toJson(WebSocketDeclinePartyRequest(j.username, j.doggoName)))
                }
            }
        }
    }

    override fun onError(conn: WebSocket?, ex: Exception) {
        println("[stub server] WebSocket error: $ex")
    }

    /** To every member but the sender. */
    private fun relay(party: Party, from: WebSocket, member: Member, action: WebSocketAction, data: String) =
        party.members.values.filter { it != from }.forEach { send(it, member, action, data) }

    private fun send(to: WebSocket, from: Member, action: WebSocketAction, data: String) {
        if (to.isOpen) runCatching { to.send(gson.toJson(WebSocketGenericMessage(from.username, from.doggoName, action, data))) }
    }
}
