/*
 * Shows the lobby-joining screen and drives a MultiplayerPartyJoiner from it. onShow clears the
 * lobby and opens a JOIN_RANDO websocket, and once the socket opens the joiner starts its retry
 * loop. The joiner's try and retry callbacks update the status label. Its joined callback hides
 * the screen, calls onJoin and sends a join acknowledgement. A socket error hides the screen and
 * reports through onError. setPartyId passes the target party to the joiner, which reads it on
 * each attempt. The back button asks for confirmation before ending the socket and calling onBack.
 */
package com.daltevik.doggo.screens.tower.multiplayer.ui

import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.daltevik.bsc.websocket.webSocketClient
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.common.api.game.websockets.ConnectType
import com.daltevik.doggo.common.api.game.websockets.models.WebSocketJoinPartyAckRequest
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.multiplayer.MultiplayerLobby
import com.daltevik.doggo.screens.ColorTextureCache
import com.daltevik.doggo.screens.menuBackgroundColor
import com.daltevik.doggo.screens.tower.multiplayer.controller.MultiplayerPartyJoiner
import com.daltevik.doggo.views.StageScreen
import com.daltevik.doggo.views.StageScreenUI
import com.daltevik.doggo.views.actor.compound.createBackButton
import com.daltevik.doggo.views.actor.generic.DoggoLabel

class MultiplayerJoinUI(
    stageScreen: StageScreen,
    onBack: () -> Unit,
    private val onJoin: () -> Unit,
    private val onError: (String) -> Unit,
) : StageScreenUI(stageScreen) {
    private var partyId: String? = null
    private val partyJoiner: MultiplayerPartyJoiner

    private val statusLabel: DoggoLabel
    /**
     * Reset on each show and raised in onTry before the text is set, so the first attempt shows no
     * count and the second shows (2).
     */
    private var triesCount = 0

    init {
        partyJoiner = MultiplayerPartyJoiner(
            {
                // Each callback catches and prints exceptions, so nothing is thrown back into the
                // joiner or its caller.
                try {
                    hide()
                    onJoin()

                    // The acknowledgement identifies this player by the same username and doggo
                    // name the joiner sent.
                    webSocketClient.sendMessage(
                        WebSocketJoinPartyAckRequest(
                            username = GlobalState.username,
                            doggoName = GlobalState.doggo.doggoName,
                        )
                    )

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            },
            {
                try {
                    // Shows the number of the attempt that just failed, since onTry already raised
                    // triesCount for it.
                    statusLabel.setText("No parties found. ($triesCount)")

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            },
            {
                try {
                    triesCount++
                    statusLabel.setText(
                        "Connecting. Please wait... ${if (triesCount > 1) "($triesCount)" else ""}"
                    )

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            },
        )


        val background =
            Image(ColorTextureCache.getTexture(menuBackgroundColor)).apply {
                setSize(220f, 452f)
            }
        allActors.add(background)

        // hideOnClick is false, so the screen only hides inside the confirmation dialog's
        // callback.
        createBackButton(
            hideOnClick = false,
            onClick = {
                stageScreen.showDialogUi(
                    message = assets.copy.leavePartyConfirmation,
                    yesno = true,
                    callback = {
                        webSocketClient.endWebSocket()
                        hide()
                        onBack()
                    }
                )
            }
        )


        val joinPartyLabel = DoggoLabel.create("Joining Lobby...", assets.skin)
        joinPartyLabel.setFontScale(2.5f)
        val table = Table(
        ).apply {
            top()
            setPosition(33f, 0f)
            setSize(154f, 452f)

            // A blank label at four times scale pads the heading down from the table's top edge.
            add(
                Label(" ", assets.skin).apply {
                    setFontScale(4f)
                }
            )
            row()
            add(joinPartyLabel)
        }
        allActors.add(table)

        statusLabel = DoggoLabel.create("Initializing...", assets.font14Skin)
        // The label spans the 220-wide background with a 5-unit inset on each side (5 + 210 =
        // 215).
        statusLabel.setBounds(5f, 5f, 210f, statusLabel.height)
        allActors.add(statusLabel)
    }

    fun setPartyId(partyId: String?) {
        this.partyId = partyId
        partyJoiner.partyId = partyId
    }

    override fun onShow() {
        triesCount = 0
        // Loading stays on through connecting and all retries; onHide ends it.
        beginLoading(false)
        // Clearing before connecting keeps members of any earlier lobby out of this join.
        MultiplayerLobby.clear()

        webSocketClient.startWebSocket(
            connectType = ConnectType.JOIN_RANDO,
            onOpen = {
                stageScreen.hideDialog()
                partyJoiner.joinParty()
            },
            onError = {
                stageScreen.hideDialog()
                hide()
                onError("Unable to connect to server.")
            },
        )
    }

    override fun onHide() {
        endLoading()
    }

    override fun timePassed(delta: Float) {

    }
}
