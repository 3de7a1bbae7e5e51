/*
 * Runs the party lobby panel for multiplayer: a fixed 220 by 452 area with a background, a back
 * button, a start button, a connection hint, a status label and a member table. The table is
 * rebuilt from the shared MultiplayerLobby state. onShow takes one of two paths. The host opens a
 * websocket, adds itself as the first member, accepts join requests and counts acknowledgements. A
 * member instead waits for the accept message that carries the roster. Socket callbacks change
 * MultiplayerLobby and then call refreshTable to redraw, and addDisconnectListener connects
 * pingHandler and DisconnectTowerScreenListener so lost members or a lost host update this screen.
 */
package com.daltevik.doggo.screens.tower.multiplayer.ui

import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.utils.Align
import com.daltevik.bsc.warmer.NetworkWebSocketWarmerCalls
import com.daltevik.bsc.websocket.controller.party.AcceptPartyWebSocketController
import com.daltevik.bsc.websocket.controller.party.ClosePartyWebSocketController
import com.daltevik.bsc.websocket.controller.party.DeclinePartyWebSocketController
import com.daltevik.bsc.websocket.webSocketClient
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.common.api.game.definitions.doggoFromUserDoggoName
import com.daltevik.doggo.common.api.game.definitions.toUserDoggoName
import com.daltevik.doggo.common.api.game.definitions.usernameFromUserDoggoName
import com.daltevik.doggo.common.api.game.websockets.ConnectType
import com.daltevik.doggo.common.api.game.websockets.WebSocketAction
import com.daltevik.doggo.common.api.game.websockets.models.WebSocketAcceptPartyRequest
import com.daltevik.doggo.common.api.game.websockets.models.WebSocketJoinPartyAckRequest
import com.daltevik.doggo.common.api.game.websockets.models.WebSocketJoinPartyRequest
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.multiplayer.MultiplayerLobby
import com.daltevik.doggo.multiplayer.pingHandler
import com.daltevik.doggo.multiplayer.toVisuals
import com.daltevik.doggo.screens.ColorTextureCache
import com.daltevik.doggo.screens.menuBackgroundColor
import com.daltevik.doggo.screens.tower.multiplayer.controller.DisconnectTowerScreenListener
import com.daltevik.doggo.views.StageScreen
import com.daltevik.doggo.views.StageScreenUI
import com.daltevik.doggo.views.actor.compound.ChatUI
import com.daltevik.doggo.views.actor.compound.createBackButton
import com.daltevik.doggo.views.actor.compound.doggo.DoggoVisualImage
import com.daltevik.doggo.views.actor.generic.DoggoLabel
import com.daltevik.doggo.views.actor.generic.DoggoTextButton
import com.daltevik.doggo.views.actor.util.addClickListener

/**
 * onBackMember and onBackHost are chosen by the role at the moment leaving is confirmed, onGo runs
 * after the host starts the game, and onError receives a message for the caller to show.
 */
class MultiplayerLobbyUI(
    stageScreen: StageScreen,
    onBackMember: () -> Unit,
    onBackHost: () -> Unit,
    onGo: () -> Unit,
    private val onOpen: () -> Unit,
    private val onError: (String) -> Unit,
    val chat: ChatUI,
) : StageScreenUI(
    stageScreen,
) {

    /**
     * Replaced on every refreshTable call; the previous instance is removed from the stage and
     * from allActors before the new one is added.
     */
    private var table = Table()

    /**
     * Holds the images of the current table so timePassed can advance them; it is cleared whenever
     * the table is rebuilt.
     */
    private val doggoImages = mutableSetOf<DoggoVisualImage>()
    private val startButton: DoggoTextButton
    val statusLabel: DoggoLabel

    /**
     * All positions below use the panel's own 220 by 452 coordinate space.
     */
    init {
        statusLabel = DoggoLabel.create(" ", assets.font14Skin)
            .apply {
                // 210 wide, leaving a 5 unit margin on each side of the 220 wide panel.
                setBounds(5f, 5f, 220f - 10f, this.height)
            }
        val background = Image(
            ColorTextureCache.getTexture(
                menuBackgroundColor
            )
        )
            .apply {
                this.setSize(220f, 452f)
            }
        allActors.add(background)

        // hideOnClick is false so the screen stays up until the yes/no dialog is confirmed.
        val backButton = createBackButton(hideOnClick = false) {
            stageScreen.showDialogUi(
                if (MultiplayerLobby.isHost) assets.copy.disbandTheParty else assets.copy.leaveTheParty,
                yesno = true,
            ) {
                // The role is read before clear() and the socket teardown, so the branch below
                // uses the role the player had when they confirmed.
                val wasHost = MultiplayerLobby.isHost
                this.hide()
                MultiplayerLobby.clear()
                webSocketClient.endWebSocket()
                if (wasHost) {
                    onBackHost()
                } else {
                    onBackMember()
                }
            }
        }
            .apply {
                this.setPosition(5f, 452f - this.height - 25f)
            }

        startButton = DoggoTextButton("Start", assets.font175Skin)
            .apply {
                // Widens the default button by half before it is centred, so the centring uses the
                // final width.
                setWidth(1.5f * width)
                // Centred horizontally at (220 - width) / 2 and placed at 10% of the panel height,
                // which is 45.2.
                setPosition(
                    (220f - this.width) / 2f,
                    452f * 0.1f,
                )
                allActors.add(this)
                addClickListener(stageScreen) {
                    // Setting isOpen to false makes the host's join handler decline any later
                    // requests, because that handler checks isOpen.
                    MultiplayerLobby.isOpen = false
                    hide()
                    ClosePartyWebSocketController.closeParty()
                    onGo()
                }
            }

        // Wraps within the full panel width and sits 15 units above the top edge of the start
        // button, so it follows the start button's layout.
        val stableInternetLabel = DoggoLabel.create(
            assets.copy.stableInternetConnection,
            assets.skin,
        ).apply {
            setAlignment(Align.center)
            wrap = true
            width = 220f
            setPosition(
                (220f - width) / 2f,
                startButton.y + startButton.height + 15f,
            )
            allActors.add(this)
        }

        allActors.add(statusLabel)
    }

    /**
     * Does nothing while the screen is hidden, so socket callbacks that arrive before onShow or
     * after hide change only the state and not the stage.
     */
    fun refreshTable() {
        if (!isShowing) {
            return
        }
        // Start is enabled only for the host, with at least two members, when every member except
        // the host has acknowledged. The host is not added to ackedMembers here, hence the +1. For
        // example, 3 members with 1 ack gives 3 > 2, so it is disabled; with 2 acks it is enabled.
        startButton.isDisabled = !MultiplayerLobby.isHost || MultiplayerLobby.members.size <= 1 ||
            MultiplayerLobby.members.size > (MultiplayerLobby.ackedMembers.size + 1)
        doggoImages.clear()
        table.remove()
        allActors.remove(table)
        val titleLabel = DoggoLabel.create(
            "Multiplayer Lobby",
            assets.skin,
        ).apply {
            setFontScale(2.5f)
        }
        // Uses a five column grid: the title spans all five, a scaled blank label adds vertical
        // space, and each member row holds an image (1 column), a name (3 columns) and a level or
        // status cell (1 column).
        val newTable = Table().apply {
            top()
            setPosition(33f, 0f)
            setSize(154f, 392f)
            add(titleLabel)
                .colspan(5)
            row()
            add(Label(" ", assets.skin).apply { setFontScale(4f) })
            row()
            // Rows follow the iteration order of the members map, not memberIndices.
            MultiplayerLobby.members.forEach { (userDoggoName, doggo) ->
                val doggoImage = DoggoVisualImage(
                    visuals = doggo,
                )
                    .also {
                        doggoImages.add(it)
                    }
                add(doggoImage)
                    .colspan(1)
                add(
                    DoggoLabel.create(
                        doggo.displayName,
                        assets.font14Skin,
                    )
                ).colspan(3).left()
                // Only the host sees "joining..." for members that have not yet acknowledged; the
                // host's own row always shows a level.
                if (MultiplayerLobby.isHost && !MultiplayerLobby.ackedMembers.contains(userDoggoName) &&
                    userDoggoName != GlobalState.userDoggoName()
                ) {
                    add(
                        DoggoLabel.create(
                            "joining...",
                            assets.font14Skin,
                        )
                    ).colspan(1).left()
                } else {
                    add(
                        DoggoLabel.create(
                            "Lvl:" + doggo.level.toString(),
                            assets.font14Skin,
                        )
                    ).colspan(1).left()
                }
                row()
            }
        }
        // Added both to allActors and to the stage so the next refresh can remove it from both.
        allActors.add(newTable)
        stageScreen.stage.addActor(newTable)
        table = newTable
    }

    /**
     * Resets the ping handler's member list before registering, so members from an earlier session
     * are not tracked. A lost member is split back into username and doggo for the tower listener.
     * A host loss hides this screen and reports the error, and a member loss only redraws the
     * table.
     */
    private fun addDisconnectListener() {
        pingHandler.clearMembers()
        pingHandler.registerMemberDisconnectListener {
            DisconnectTowerScreenListener.onDisconnect(
                usernameFromUserDoggoName(it),
                doggoFromUserDoggoName(it),
            )
        }
        pingHandler.startListening()
        DisconnectTowerScreenListener.apply {
            registerFunctions(
                reset = {
                    this@MultiplayerLobbyUI.hide()
                    onError("Host has disconnected from the party.")
                },
                disconnect = {
                    refreshTable()
                },
                chat = chat,
            )
            listen()
        }
    }

    /**
     * Always shows the panel first and then begins networking, so the status label is visible
     * while the connection is being made.
     */
    override fun onShow() {
        if (MultiplayerLobby.isHost) {
            // loading ui
            statusLabel.setText("Connecting...")
            refreshTable()
            // Not blocking, so the back button stays usable while connecting.
            this.beginLoading(
                blockScreen = false,
            )

            // Everything that needs the open socket, such as registering as host, seeding the
            // member list and listening for joins, runs inside onOpen.
            webSocketClient.startWebSocket(
                connectType = ConnectType.CREATE_RANDO,
                onOpen = {
                    statusLabel.setText("Waiting for party members...")
                    NetworkWebSocketWarmerCalls.webSocketWarmerCalls.forEach { it() }
                    // stop loading
                    this.endLoading()

                    val me = GlobalState.userDoggoName()
                    MultiplayerLobby.host = me

                    addDisconnectListener()

                    MultiplayerLobby.members[me] = GlobalState.doggo.toVisuals()
                    MultiplayerLobby.memberIndices.add(me)
                    refreshTable()

                    webSocketClient.waitForResponse<WebSocketJoinPartyRequest>(
                        WebSocketAction.JOIN_PARTY,
                        false,
                    ) { joinPartyRequest, _, _ ->
                        if (MultiplayerLobby.members.size < MultiplayerLobby.MAX_PARTY_SIZE && MultiplayerLobby.isOpen) {
                            // Members are keyed by the combined user and doggo name, which is the
                            // same key used for acknowledgements and the ping handler.
                            val userDoggoName = toUserDoggoName(joinPartyRequest.username, joinPartyRequest.doggoName)
                            pingHandler.addMember(userDoggoName)
                            MultiplayerLobby.members[userDoggoName] = joinPartyRequest.visuals
                            MultiplayerLobby.memberIndices.add(userDoggoName)
                            // Sends the whole current roster and its order, including the new
                            // member, so the joiner can rebuild the lobby from a single message.
                            AcceptPartyWebSocketController.acceptParty(
                                me,
                                MultiplayerLobby.members,
                                MultiplayerLobby.memberIndices,
                            )
                            refreshTable()

                            chat.memberJoined(joinPartyRequest.visuals.displayName)
                            // Once the limit is reached the party is closed on the server and any
                            // further requests fall into the decline branch.
                            if (MultiplayerLobby.members.size >= MultiplayerLobby.MAX_PARTY_SIZE) {
                                statusLabel.setText("Party is full.")
                                ClosePartyWebSocketController.closeParty()
                            }
                        } else {
                            // Reached when the party is full or has been closed by Start.
                            DeclinePartyWebSocketController.declineParty(joinPartyRequest.username, joinPartyRequest.doggoName)
                        }
                    }
                    onOpen()
                },
                onError = {
                    onError("Unable to connect to server.")
                }
            )

            // Registered outside onOpen, right after the socket starts. Each acknowledgement marks
            // a member as joined, which can enable the start button.
            webSocketClient.waitForResponse<WebSocketJoinPartyAckRequest>(
                WebSocketAction.JOIN_PARTY_ACK,
                false,
            ) { joinPartyAckRequest, _, _ ->
                MultiplayerLobby.ackedMembers.add(
                    toUserDoggoName(joinPartyAckRequest.username, joinPartyAckRequest.doggoName)
                )
                refreshTable()
            }
        } else {
            // joining as a party member
            statusLabel.setText("Waiting for host to start...")
            // The member path redraws immediately with whatever roster is already present, before
            // the accept message arrives.
            try {
                refreshTable()
            } catch (e: java.lang.Exception) {}

            addDisconnectListener()

            // Set explicitly, since onShow chose this branch from a false isHost and the rest of
            // the member path depends on it.
            MultiplayerLobby.isHost = false

            // Announces in chat only when a host display name is already known.
            MultiplayerLobby.hostDisplayName()?.let {
                chat.joiningParty(it)
            }

            // The accept message is the member's source of truth for who the host is and who is in
            // the party.
            webSocketClient.waitForResponse<WebSocketAcceptPartyRequest>(
                WebSocketAction.ACCEPT_PARTY,
                false,
            ) { acceptPartyRequest, _, _ ->
                MultiplayerLobby.host = acceptPartyRequest.host
                // Merged into the existing map, while the order list below is replaced outright.
                MultiplayerLobby.members.putAll(acceptPartyRequest.members)
                MultiplayerLobby.memberIndices = acceptPartyRequest.memberIndices.toMutableList()
                // Every listed member is tracked for pings, because the disconnect listener
                // depends on pingHandler knowing each member.
                acceptPartyRequest.members.forEach {
                    pingHandler.addMember(it.component1())
                }
                refreshTable()
            }
        }
    }

    /**
     * Stops any loading indicator that beginLoading left running when the screen hides before the
     * socket opens.
     */
    override fun onHide() {
        endLoading()
    }

    /**
     * Advances the animation of each doggo image shown in the current table by the frame delta.
     */
    override fun timePassed(delta: Float) {
        try {
            doggoImages.forEach { it.timePassed(delta) }
        } catch (e: java.lang.Exception) {}
    }
}
