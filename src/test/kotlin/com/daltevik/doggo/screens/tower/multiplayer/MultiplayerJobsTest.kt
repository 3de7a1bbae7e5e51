/*
 * Tests the multiplayer party flows against a stub server, with each other party member played by
 * a PartyClient. A PartyClient is a plain WebSocket client that sends requests as Gson JSON and
 * stores every incoming message until a test takes it. A test hosts or joins a party through the
 * game's own buttons. It then plays the other side by sending join, accept, movement, floor, chat
 * or gift requests, and checks the game's screens and state along with what the client receives.
 * Stub users are added under the server state's lock, and after each test the game's socket is
 * ended and the lobby cleared before the harness stops.
 */
package com.daltevik.doggo.screens.tower.multiplayer

import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.scenes.scene2d.ui.TextField
import com.daltevik.bsc.websocket.webSocketClient
import com.daltevik.doggo.GameHarness
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.common.api.game.definitions.battle.Difficulty
import com.daltevik.doggo.common.api.game.definitions.doggo.DoggoType
import com.daltevik.doggo.common.api.game.definitions.gift.Gift
import com.daltevik.doggo.common.api.game.definitions.toUserDoggoName
import com.daltevik.doggo.common.api.game.models.doggo.definitions.DefaultDoggoColor
import com.daltevik.doggo.common.api.game.websockets.ConnectType
import com.daltevik.doggo.common.api.game.websockets.WebSocketAction
import com.daltevik.doggo.common.api.game.websockets.WebSocketGenericMessage
import com.daltevik.doggo.common.api.game.websockets.models.WSRequest
import com.daltevik.doggo.common.api.game.websockets.models.WebSocketAcceptPartyRequest
import com.daltevik.doggo.common.api.game.websockets.models.WebSocketChatRequest
import com.daltevik.doggo.common.api.game.websockets.models.WebSocketDeclinePartyRequest
import com.daltevik.doggo.common.api.game.websockets.models.WebSocketDisconnectRequest
import com.daltevik.doggo.common.api.game.websockets.models.WebSocketFloorDefinitionRequest
import com.daltevik.doggo.common.api.game.websockets.models.WebSocketJoinPartyAckRequest
import com.daltevik.doggo.common.api.game.websockets.models.WebSocketJoinPartyRequest
import com.daltevik.doggo.common.api.game.websockets.models.WebSocketMovementRequest
import com.daltevik.doggo.common.api.game.websockets.models.common.DoggoVisuals
import com.daltevik.doggo.common.api.game.websockets.models.common.GameScreenAction
import com.daltevik.doggo.common.api.game.websockets.models.common.MovementWebSocket
import com.daltevik.doggo.common.api.game.websockets.models.common.MovementWebSocketAction
import com.daltevik.doggo.common.api.game.websockets.models.common.floor.TileType
import com.daltevik.doggo.common.api.game.websockets.models.common.floor.Tower
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.multiplayer.MultiplayerLobby
import com.daltevik.doggo.multiplayer.pingHandler
import com.daltevik.doggo.screens.menu.openPauseMenu
import com.daltevik.doggo.screens.menu.waitFor
import com.daltevik.doggo.screens.play.GameScreen
import com.daltevik.doggo.screens.play.PlayUi.tap
import com.daltevik.doggo.screens.play.character.nextLocation
import com.daltevik.doggo.screens.play.floor.toWebSocketDefinition
import com.daltevik.doggo.screens.tower.GameScreenGenerator
import com.daltevik.doggo.stubserver.StubServer
import com.daltevik.doggo.stubserver.StubUser
import com.daltevik.doggo.stubserver.newDoggo
import com.daltevik.doggo.views.actor.compound.chatMessages
import com.google.gson.Gson
import org.java_websocket.client.WebSocketClient
import org.java_websocket.handshake.ServerHandshake
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.net.URI
import java.util.concurrent.CopyOnWriteArrayList

/** The other party member: a plain WebSocket client speaking the relay's protocol. */
class PartyClient(server: StubServer, val username: String, val doggoName: String, type: ConnectType) : WebSocketClient(URI(
    "${server.webSocketUrl}?username=$username;doggoname=$doggoName;authtoken=${server.state.user(username)!!.authToken};connecttype=$type"
)) {
    /**
     * The same Gson encodes outgoing requests and decodes the data of messages that are taken.
     */
    private val gson = Gson()
    /**
     * CopyOnWriteArrayList, because onMessage appends on the socket's thread while take reads and
     * removes on the test thread.
     */
    val received = CopyOnWriteArrayList<WebSocketGenericMessage>()

    init {
        // connectBlocking waits for the handshake and returns false when it fails, so a bad
        // connection fails in the constructor.
        check(connectBlocking())
    }

    override fun onOpen(handshake: ServerHandshake) {}
    /**
     * Each message is kept in its generic envelope, and its data is decoded only when taken, into
     * the type the caller asks for.
     */
    override fun onMessage(message: String) { received += gson.fromJson(message, WebSocketGenericMessage::class.java) }
    override fun onClose(code: Int, reason: String?, remote: Boolean) {}
    override fun onError(e: Exception) {}

    fun send(request: WSRequest) = send(gson.toJson(request))

    /** Takes the first message of [action] not taken yet that passes [test], waiting for one to arrive. */
    fun <T> take(action: WebSocketAction, type: Class<T>, test: (T) -> Boolean = { true }): T {
        // Polls up to 400 times, 50 ms apart (about 20 seconds), then fails and lists the actions
        // that did arrive.
        repeat(400) {
            // A match is removed so later takes skip it; messages that fail test stay in the list
            // for other takes.
            received.filter { it.action == action }.forEach { m ->
                gson.fromJson(m.data, type).takeIf(test)?.let { received.remove(m); return it }
            }
            Thread.sleep(50)
        }
        error("no $action among ${received.map { it.action }}")
    }
}

class MultiplayerJobsTest {
    private val harness = GameHarness()

    @After
    fun stop() {
        // Ends the game's socket and clears the lobby before the harness stops, so no party
        // carries over.
        harness.onGame { webSocketClient.endWebSocket(); MultiplayerLobby.clear() }
        harness.stop()
    }

    private fun member(name: String, type: ConnectType): PartyClient {
        synchronized(harness.server.state) {
            // Users are keyed by lower-cased name; each member gets one husky doggo in the default
            // husky colour.
            harness.server.state.users[name.lowercase()] = StubUser(name, "pw", null, true).apply {
                doggos += newDoggo("${name}dog", DoggoType.HUSKY, DefaultDoggoColor[DoggoType.HUSKY])
            }
        }
        return PartyClient(harness.server, name, "${name.lowercase()}dog", type)
    }

    /**
     * The visuals carry the display name the host will show for this member, the username plus
     * "dog".
     */
    private fun PartyClient.joinParty() = send(WebSocketJoinPartyRequest(null, username, doggoName, DoggoVisuals(displayName = "${username}dog")))

    /**
     * The stub user behind the logged-in game player; !! fails if there is none.
     */
    private fun myUser() = harness.server.state.user(GlobalState.username)!!

    private fun openLobby() {
        harness.createPlayer("Rex")
        // The button's label has two lines, hence the \n.
        harness.press("Host\nMultiplayer")
        harness.waitUntil("the open lobby") { "Waiting for party members..." in harness.texts() }
    }

    /** Bob hosts, another party is listed too; the game joins Bob's from the lobby list. */
    private fun joinBob(): PartyClient {
        member("Ann", ConnectType.CREATE_RANDO)
        val bob = member("Bob", ConnectType.CREATE_RANDO)
        harness.press("Join\nMultiplayer")
        // Bob's party is listed by its doggo name and level.
        harness.waitUntil("the lobby list") { "Bobdog Lvl:1" in harness.rows() }
        harness.pick("Bobdog Lvl:1")
        harness.press("Join")
        val join = bob.take(WebSocketAction.JOIN_PARTY, WebSocketJoinPartyRequest::class.java)
        // The join request must name the game's own user and doggo.
        assertEquals(me, toUserDoggoName(join.username, join.doggoName))
        // Bob accepts as host and lists himself and then the joiner in member order, passing back
        // the joiner's own visuals.
        bob.send(WebSocketAcceptPartyRequest(bobKey, mapOf(bobKey to DoggoVisuals(displayName = "Bobdog"), me to join.visuals), listOf(bobKey, me)))
        harness.waitUntil("the party lobby") { harness.texts().containsAll(listOf("Waiting for host to start...", "Bobdog", "Rex")) }
        return bob
    }

    /**
     * Party members are keyed by toUserDoggoName of user and doggo name.
     */
    private val palKey = toUserDoggoName("Pal", "paldog")
    private val bobKey = toUserDoggoName("Bob", "bobdog")

    /**
     * Sends one movement for Pal with the given sequence, start tile and actions. The last
     * argument, 0.5f, is the HP bar value that playTogether later reads back as a half-width bar.
     */
    private fun PartyClient.move(sequence: Int, start: Pair<Int, Int>, vararg actions: MovementWebSocketAction) =
        send(WebSocketMovementRequest(palKey, listOf(MovementWebSocket(start, actions.toList(), palKey, 0, sequence)), listOf(), mapOf(), null, null, 0.5f))

    /**
     * Read through onGame every time it is used.
     */
    private val me get() = harness.onGame { GlobalState.userDoggoName() }
    private fun startButton() = harness.actors().filterIsInstance<TextButton>().first { it.text.toString() == "Start" }

    private fun hostWithPal(): Pair<PartyClient, WebSocketFloorDefinitionRequest> {
        openLobby()
        val pal = member("Pal", ConnectType.JOIN_RANDO)
        pal.joinParty()
        val accept = pal.take(WebSocketAction.ACCEPT_PARTY, WebSocketAcceptPartyRequest::class.java)
        // Member order is the host first, then Pal.
        assertEquals(listOf(me, palKey), accept.memberIndices)
        assertEquals(me, accept.host)
        harness.waitUntil("the joiner in the lobby") { "Paldog" in harness.texts() && "joining..." in harness.texts() }
        // Start stays disabled while a joiner hasn't acknowledged.
        assertTrue(harness.onGame { startButton().isDisabled })

        // Pal's acknowledgement clears "joining..." and enables Start.
        pal.send(WebSocketJoinPartyAckRequest("Pal", "paldog"))
        harness.waitUntil("the joiner acknowledged") { "joining..." !in harness.texts() && !startButton().isDisabled }
        harness.press("Start")
        // Starting closes the party on the server, so no one else can join.
        harness.waitUntil("the party closed") { synchronized(harness.server.state) { harness.server.state.parties.values.single().open } == false }
        // After Select, Pal must receive the first floor's definition.
        harness.press("Select")
        val floor = pal.take(WebSocketAction.FLOOR_DEFINITION, WebSocketFloorDefinitionRequest::class.java)
        harness.waitUntil("the first floor", 30) { harness.screen is GameScreen }
        return pal to floor
    }

    @Test
    fun hostAPartyAndStartTheTowerForEveryone() {
        val floor = hostWithPal().second
        // newTower is set for the first floor of a run, and Pal's definition must equal the host's
        // floor.
        assertTrue(floor.newTower)
        assertEquals(floor.definition, harness.onGame { harness.play.currentFloor.toWebSocketDefinition() })
    }

    @Test
    fun logOutFromThePauseMenuClosesThePartySocket() {
        hostWithPal()
        harness.openPauseMenu()
        harness.waitFor("Logout")
        harness.press("Logout")
        // As host, logging out first asks whether to disband the party.
        harness.waitFor(harness.onGame { assets.copy.disbandTheParty })
        harness.press("Yes")
        harness.waitFor("Start")
        harness.waitUntil("logged out") { !webSocketClient.isActive() && !GlobalState.isLoggedIn }
        // The server removes the party once the host has gone.
        harness.waitUntil("the party to close") { synchronized(harness.server.state) { harness.server.state.parties.isEmpty() } }
    }

    @Test
    fun aFullPartyDeclines() {
        openLobby()
        (1..7).forEach { member("J$it", ConnectType.JOIN_RANDO).joinParty() }
        harness.waitUntil("a full party") { "Party is full." in harness.texts() && MultiplayerLobby.members.size == 8 }
        harness.waitUntil("the party closed") { synchronized(harness.server.state) { harness.server.state.parties.values.single().open } == false }
        val late = member("Late", ConnectType.JOIN_RANDO).apply { joinParty() }
        // A ninth joiner gets a decline that names it.
        assertEquals("Late", late.take(WebSocketAction.DECLINE_PARTY, WebSocketDeclinePartyRequest::class.java).username)
    }

    @Test
    fun playTogether() {
        val (pal, floor) = hostWithPal()
        val s = harness.play
        // First direction other than PASS that leads to a walkable tile with no enemy; first
        // throws if every way is blocked.
        fun stepFrom(from: Pair<Int, Int>) = harness.onGame { GameScreenAction.entries.first { val to = nextLocation(from, it); it != GameScreenAction.PASS && s.currentFloor.getTileAt(to).isWalkable() && s.currentFloor.getEnemyAt(to) == null } }
        val from = harness.onGame { s.player.location }
        val step = stepFrom(from)
        harness.key(step)
        // Skips movement messages that carry no moves.
        val mine = pal.take(WebSocketAction.MOVEMENT, WebSocketMovementRequest::class.java) { it.movement.isNotEmpty() }
        assertEquals(me, mine.origin)
        assertEquals(from to listOf(step), mine.movement.single { it.entityId == me }.run { startLocation to movement.map { it.direction } })
        // The host is at full HP, sent as a bar value of 1.
        assertEquals(1f, mine.hpBar)

        val enemy = harness.onGame { s.currentFloor.rooms.values.flatMap { it.enemiesList }.first() }
        val hp = enemy.stats.hp
        // Index 1 is the second start location, the one the test gives Pal.
        val start = floor.definition.startLocations[1]
        // Pal steps up, then sends a RIGHT action aimed at the enemy's id with 1 as the amount.
        pal.move(0, start, MovementWebSocketAction(GameScreenAction.UP), MovementWebSocketAction(GameScreenAction.RIGHT, listOf(enemy.id), 1))
        val display = harness.onGame { s.multiplayerDisplay.displays.getValue(palKey) }
        harness.waitUntil("pal's step and hit") { display.location() == nextLocation(start, GameScreenAction.UP) && enemy.stats.hp < hp }
        // The health bar's private fields are read by reflection; a width ratio of 0.5 matches the
        // 0.5f that move sends.
        val bar = display.javaClass.getDeclaredField("healthBar").apply { isAccessible = true }.get(display)
        assertEquals(0.5f, bar.javaClass.getDeclaredField("hpBarWidth").apply { isAccessible = true }.getFloat(bar) /
            bar.javaClass.getDeclaredField("maxHealthWidth").apply { isAccessible = true }.getFloat(bar))

        // Scans x 0..40 and y 0..60 for a STAIRS_UP tile that lies inside a room.
        val stairs = harness.onGame { (0..40).flatMap { x -> (0..60).map { x to it } }.first { s.currentFloor.roomIdByLocation(it) != null && s.currentFloor.getTileAt(it) == TileType.STAIRS_UP } }
        // Pal starts one tile left of the stairs and steps right onto them, which must move the
        // party to floor 1.
        pal.move(1, stairs.first - 1 to stairs.second, MovementWebSocketAction(GameScreenAction.RIGHT))
        val next = pal.take(WebSocketAction.FLOOR_DEFINITION, WebSocketFloorDefinitionRequest::class.java)
        // The new definition is for floor index 1 of the same tower, not a new tower.
        assertEquals(false to 1, next.newTower to next.floorIndex)
        harness.waitUntil("the next floor") { s.floorIndex == 1 && s.currentFloor.toWebSocketDefinition() == next.definition }
        val upstairs = harness.onGame { s.player.location }
        harness.key(stepFrom(upstairs))
        // Waits for the host's move that starts from its spot on the new floor, and that move must
        // be tagged with floor 1.
        val onFloor1 = pal.take(WebSocketAction.MOVEMENT, WebSocketMovementRequest::class.java) { m -> m.movement.any { it.entityId == me && it.startLocation == upstairs } }
        assertEquals(1, onFloor1.movement.single { it.entityId == me }.floor)
        // The enemy's HP is set to 0 so Pal's hit finishes it.
        val slain = harness.onGame { s.currentFloor.rooms.values.flatMap { it.enemiesList }.first().also { it.stats.hp = 0 } }
        pal.move(2, next.definition.startLocations[1], MovementWebSocketAction(GameScreenAction.RIGHT, listOf(slain.id), 1))
        // The host's confirming message marks the kill with a takeDamage of Int.MAX_VALUE.
        val confirmed = pal.take(WebSocketAction.MOVEMENT, WebSocketMovementRequest::class.java) { m -> m.movement.any { it.movement.any { a -> a.takeDamage == Int.MAX_VALUE } } }
        assertEquals(1, confirmed.movement.single().floor)

        // 300 gold on both server and client, enough for a 120-gold gift.
        synchronized(harness.server.state) { myUser().edit("rex") { it.copy(gold = 300) } }
        harness.onGame { GlobalState.doggo = GlobalState.doggo.copy(gold = 300) }
        harness.tap { assets.menuTextures.giftMenuButton }
        harness.pressTop("Send Gift")
        harness.pressTop("Gold")
        harness.pressTop("Paldog Lvl:1")
        // The amount is typed into the last visible text field.
        harness.type("120", harness.actors().count { it.isVisible && it is TextField } - 1)
        harness.pressTop("OK")
        // The game reports the gift to Pal as a movement message whose giftSentTo holds Pal.
        pal.take(WebSocketAction.MOVEMENT, WebSocketMovementRequest::class.java) { it.giftSentTo == setOf(palKey) }
        // Pal's gift box on the server must then hold one gift of 120 gold.
        harness.assertSoon(120L) { synchronized(harness.server.state) { harness.server.state.user("Pal")!!.giftBox("paldog").singleOrNull()?.gold } }

        // A gift from Pal is put in the player's box on the server, then Pal sends a message
        // naming the player as a gift target, and the game's gifts must come to include it.
        synchronized(harness.server.state) { myUser().giftBox("rex") += Gift("from-pal", coin = 3, fromDisplayName = "Paldog") }
        pal.send(WebSocketMovementRequest(palKey, listOf(), listOf(), mapOf(), null, setOf(me), null))
        harness.waitUntil("pal's gift") { GlobalState.gifts.any { it.id == "from-pal" } }
    }

    @Test
    fun joinAPartyFromTheLobbyListAndFollowTheHost() {
        harness.createPlayer("Rex")
        // The floor is built locally so the test knows exactly what Bob will send.
        val floor = harness.onGame { GameScreenGenerator.generate(harness.game, Tower.STONE, Difficulty.EASY).floor.toWebSocketDefinition() }
        val bob = joinBob()
        bob.take(WebSocketAction.JOIN_PARTY_ACK, WebSocketJoinPartyAckRequest::class.java)
        // After joining, the lobby records Bob as host.
        assertEquals(bobKey, MultiplayerLobby.host)
        // Floor index 0 with newTower true starts the run on the host's floor.
        bob.send(WebSocketFloorDefinitionRequest(floor, Difficulty.EASY, 0, true))
        harness.waitUntil("the host's floor", 30) { (harness.screen as? GameScreen)?.state?.currentFloor?.toWebSocketDefinition() == floor }
        val s = harness.play
        val (enemy, to) = harness.onGame {
            // Takes the first enemy that has a free GROUND neighbour, paired with that tile.
            s.currentFloor.rooms.values.flatMap { it.enemiesList }.firstNotNullOf { e ->
                GameScreenAction.entries.map { nextLocation(e.location(), it) }.firstOrNull { s.currentFloor.getTileAt(it) == TileType.GROUND && s.currentFloor.getEnemyAt(it) == null }?.let { e to it }
            }
        }
        val step = GameScreenAction.entries.first { nextLocation(enemy.location(), it) == to }
        // Bob, as host, moves the enemy by its id, and the game must apply the move.
        bob.send(WebSocketMovementRequest(bobKey, listOf(MovementWebSocket(enemy.location(), listOf(MovementWebSocketAction(step)), enemy.id, 0, 0)), listOf(), mapOf(), null, null, 1f))
        harness.waitUntil("the host's enemy moved") { enemy.location() == to }
        // A later definition with index 1 and newTower false moves the player on to the next
        // floor.
        bob.send(WebSocketFloorDefinitionRequest(floor, Difficulty.EASY, 1, false))
        harness.waitUntil("the host's next floor") { s.floorIndex == 1 }
    }

    @Test
    fun chatShowsInTheChatAndAsABubble() {
        val pal = hostWithPal().first
        // The collapsed chat is a one-line preview over the text field; a tap on it opens the chat.
        harness.press(harness.onGame { chatMessages.first() })
        harness.type("Hello pal")
        harness.pressTop("Send")
        // Pal receives the message under the player's name.
        assertEquals("Hello pal" to "Rex", pal.take(WebSocketAction.CHAT, WebSocketChatRequest::class.java).run { message to name })
        harness.pressTop("Collapse")
        pal.send(WebSocketChatRequest("Hi Rex", "Paldog"))
        // Pal's line appears twice: once in the chat and once as a bubble.
        harness.waitUntil("the chat line and the bubble") { harness.texts().count { it == "Paldog: Hi Rex" } == 2 }
    }

    @Test
    fun aMemberLeavingShowsAsDisconnectedAndTheHostLeavingEndsTheParty() {
        openLobby()
        val (pal, sam) = listOf("Pal", "Sam").map { member(it, ConnectType.JOIN_RANDO).apply { joinParty() } }
        // Sam waits for an accept that lists three members: host, Pal and Sam.
        sam.take(WebSocketAction.ACCEPT_PARTY, WebSocketAcceptPartyRequest::class.java) { it.members.size == 3 }
        harness.waitUntil("both in the lobby") { harness.texts().containsAll(listOf("Paldog", "Samdog")) }
        // Closing Sam's socket must show a notice and remove Sam from the lobby.
        sam.close()
        harness.waitUntil("sam gone") { "Samdog has disconnected." in harness.texts() && "Samdog" !in harness.texts() }
        // The remaining order is the host, then Pal.
        harness.assertSoon(listOf(me, palKey)) { MultiplayerLobby.memberIndices.toList() }
        harness.press("Back")
        // As host, leaving and confirming must send Pal a disconnect that names the player.
        harness.pressTop("Yes")
        pal.take(WebSocketAction.DISCONNECT, WebSocketDisconnectRequest::class.java) { toUserDoggoName(it.username, it.doggoName) == me }
        harness.waitUntil("the party left") { MultiplayerLobby.members.isEmpty() && !webSocketClient.isActive() }
    }

    @Test
    fun theHostLeavingEndsThePartyForAMember() {
        harness.createPlayer("Rex")
        val bob = joinBob()
        // Bob is the host, so closing his socket ends the party for the player.
        bob.close()
        harness.waitUntil("the party ended") { "An error has occurred: Host has disconnected from the party." in harness.texts() }
        harness.waitUntil("the party ended") { "Host Bobdog has disconnected. Party disbanded." in chatMessages && MultiplayerLobby.host == null && !webSocketClient.isActive() }
    }

    @Test
    fun missingPingsCountAsADisconnect() {
        hostWithPal()
        // Waits until a ping from Pal has been recorded.
        harness.waitUntil("pal's first ping") { palKey in pingHandler.lastPings }
        // Moves Pal's last ping back by 35_000, so the game counts Pal as gone.
        harness.onGame { pingHandler.lastPings[palKey] = pingHandler.lastPings.getValue(palKey) - 35_000 }
        val display = harness.onGame { harness.play.multiplayerDisplay.displays.getValue(palKey) }
        harness.waitUntil("pal dropped") { "Paldog has disconnected." in harness.texts() && display.isDisabled() && MultiplayerLobby.members.isEmpty() && !webSocketClient.isActive() }
    }
}
