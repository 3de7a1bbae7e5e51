/*
 * Checks how MultiplayerLobby, a shared singleton, reacts when DisconnectTowerScreenListener
 * reports members leaving. An ordinary member is dropped from every list, while the host leaving
 * resets the whole party. The lobby is cleared after each test because its state outlives the
 * test.
 */
package com.daltevik.doggo.multiplayer

import com.daltevik.doggo.common.api.game.definitions.toUserDoggoName
import com.daltevik.doggo.common.api.game.websockets.models.common.DoggoVisuals
import com.daltevik.doggo.screens.tower.multiplayer.controller.DisconnectTowerScreenListener
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class LobbyRulesTest {
    @After
    fun clear() = MultiplayerLobby.clear()

    @Test
    fun aLeavingMemberLeavesEveryListAndALeavingHostEndsTheParty() {
        val (host, ann, bob) = listOf("Host", "Ann", "Bob").map { toUserDoggoName(it, it.lowercase()) }
        MultiplayerLobby.apply {
            isHost = true
            this.host = host
            // Host, Ann and Bob take indices 0, 1 and 2, and only Ann and Bob are acked.
            listOf(host, ann, bob).forEach { members[it] = DoggoVisuals(displayName = it); memberIndices += it }
            ackedMembers += listOf(ann, bob)
        }
        var disconnects = 0
        var resets = 0
        // The callbacks only count their calls, so the test can tell a member leaving apart from
        // the party ending.
        DisconnectTowerScreenListener.registerFunctions(reset = { resets++ }, disconnect = { disconnects++ }, chat = null)
        assertEquals(host, MultiplayerLobby.hostDisplayName())
        assertEquals(2, MultiplayerLobby.indexOf(bob))
        // An unknown name gives 0, the same index as the host.
        assertEquals(0, MultiplayerLobby.indexOf("nobody#x"))

        DisconnectTowerScreenListener.onDisconnect("Ann", "ann")
        assertEquals(listOf(host, bob), MultiplayerLobby.memberIndices)
        assertEquals(setOf(host, bob), MultiplayerLobby.members.keys)
        assertEquals(setOf(bob), MultiplayerLobby.ackedMembers)
        // With Ann gone, Bob moves from index 2 to 1. This raises one disconnect callback and no
        // reset.
        assertEquals(1, MultiplayerLobby.indexOf(bob))
        assertEquals(1 to 0, disconnects to resets)

        DisconnectTowerScreenListener.onDisconnect("Host", "host")
        // The host leaving calls reset rather than disconnect. It leaves the lobby open and empty,
        // with no host and isHost off.
        assertEquals(1 to 1, disconnects to resets)
        assertNull(MultiplayerLobby.host)
        assertTrue(MultiplayerLobby.members.isEmpty() && MultiplayerLobby.ackedMembers.isEmpty() && MultiplayerLobby.isOpen)
        assertFalse(MultiplayerLobby.isHost)
    }
}
