/*
 * Holds one process-wide multiplayer lobby: whether it is open, whether we host, the host's name,
 * each member's visuals keyed by name, their order and the acknowledged names; clear returns it to
 * an open, hostless, empty lobby.
 */
package com.daltevik.doggo.multiplayer

import com.daltevik.doggo.common.api.game.websockets.models.common.DoggoVisuals

object MultiplayerLobby {
    var isOpen = true
    var isHost = false
    var host: String? = null
    val members = mutableMapOf<String, DoggoVisuals>()
    var memberIndices = mutableListOf<String>()
    val ackedMembers = mutableSetOf<String>()

    fun hostDisplayName() = memberDisplayName(host ?: "")
    fun memberDisplayName(userDoggoName: String) = members[userDoggoName]?.displayName

    fun clear() {
        isOpen = true
        isHost = false
        host = null
        members.clear()
        memberIndices.clear()
        ackedMembers.clear()
    }

    /**
     * An unknown name falls back to index 0, the same as the first member.
     */
    fun indexOf(userDoggoName: String) = memberIndices.indexOf(userDoggoName).takeIf { it >= 0 } ?: 0

    const val MAX_PARTY_SIZE = 8
}
