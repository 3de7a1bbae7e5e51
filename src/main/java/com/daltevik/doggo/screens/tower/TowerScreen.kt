/*
 * Runs the tower selection screen, where the player picks a tower and difficulty and starts a run,
 * or switches to hosting or joining a multiplayer lobby. The sub-UIs call back into the screen
 * through lambdas, and toMultiplayer and toSinglePlayer remove or restore the actors that only
 * make sense in single player. Errors from multiplayer callbacks and floor definitions received
 * over the websocket are stored in fields and acted on in renderSprites on a later frame. Either
 * way a run starts, HP and MP are refilled to their maximums and a cutscene is shown before the
 * game screen.
 */
package com.daltevik.doggo.screens.tower

import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.daltevik.bsc.websocket.controller.broadcast.FloorDefinitionWebSocketController
import com.daltevik.bsc.websocket.webSocketClient
import com.daltevik.doggo.MainGame
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.audio.background.DoggoBackgroundMusic
import com.daltevik.doggo.audio.background.DoggoBackgroundMusicType
import com.daltevik.doggo.calcMaxHp
import com.daltevik.doggo.calcMaxMp
import com.daltevik.doggo.common.api.game.definitions.battle.Difficulty
import com.daltevik.doggo.common.api.game.definitions.item.ItemType
import com.daltevik.doggo.common.api.game.websockets.models.WebSocketFloorDefinitionRequest
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.global.util.isActive
import com.daltevik.doggo.local.localFile
import com.daltevik.doggo.multiplayer.MultiplayerLobby
import com.daltevik.doggo.screens.menu.MenuScreen
import com.daltevik.doggo.screens.menu.const_.MenuScreenEntry
import com.daltevik.doggo.screens.play.floor.toFloor
import com.daltevik.doggo.screens.tower.multiplayer.ui.MultiplayerJoinUI
import com.daltevik.doggo.screens.tower.multiplayer.ui.MultiplayerLobbySelectUI
import com.daltevik.doggo.screens.tower.multiplayer.ui.MultiplayerLobbyUI
import com.daltevik.doggo.screens.tower.multiplayer.ui.SingleMultiSelection
import com.daltevik.doggo.screens.tower.multiplayer.ui.SingleMultiSelectionUI
import com.daltevik.doggo.views.StageScreen
import com.daltevik.doggo.views.actor.compound.ChatUI
import com.daltevik.doggo.views.actor.compound.CoinsButton
import com.daltevik.doggo.views.actor.compound.GoldLabel
import com.daltevik.doggo.views.actor.generic.DoggoLabel
import com.daltevik.doggo.views.actor.generic.DoggoSelectBox
import com.daltevik.doggo.views.actor.generic.DoggoTextButton
import com.daltevik.doggo.views.actor.util.addClickListener

class TowerScreen(
    game: MainGame
) : StageScreen(game) {
    /**
     * Written by the join and lobby error callbacks and read and cleared by errorCheck on the next
     * render.
     */
    private var error: String? = null
    private val chatUi = ChatUI(this)

    /**
     * 110 is the horizontal centre used throughout; the width is widened by 20% before
     * positioning, so subtracting half the final width still centres it.
     */
    private val selectButton = DoggoTextButton("Single Player", assets.skin).apply {
        label.setFontScale(1.4f)
        pack()
        width *= 1.2f
        setPosition(110f - width / 2f, 5f)
    }
    private val title = DoggoLabel.create("Select Tower", assets.skin).apply {
        setFontScale(2.5f)
        pack()
        // Sits 30 units plus one blank button's height below the top edge at 452, measured by
        // building a throwaway button.
        setPosition(110f - width / 2f, 452f - height - 30f - DoggoTextButton(" ", assets.skin).height)
    }
    /**
     * The difficulty lambda reads difficultySelector only when called, because that field is
     * assigned later in init.
     */
    private val ui = TowerScreenSelectionUI(
        this,
        getDifficulty = { difficultySelector.selected },
        setSelectEnabled = ::setSelectEnabled,
        onBack = {
            if (GlobalState.isActive(ItemType.EXPERIENCE_POTION)) {
                // With the potion active the player must confirm; navigation happens only in the
                // yes callback.
                showDialogUi("Your Experience Potion will expire. Are you sure you want to go back?", yesno = true, callback = { nextScreen(MenuScreen(game, MenuScreenEntry.DOGGO_SELECT)) })
            } else {
                nextScreen(MenuScreen(game, MenuScreenEntry.DOGGO_SELECT))
            }
        },
    )
    /**
     * SINGLE_PLAYER does nothing, keeping the current single-player layout; isHost is set after
     * clear() so clearing the lobby cannot undo it.
     */
    private val singleMultiSelect: SingleMultiSelectionUI = SingleMultiSelectionUI(this) {
        when (it) {
            SingleMultiSelection.SINGLE_PLAYER -> {}
            SingleMultiSelection.HOST_MULTIPLAYER -> {
                toMultiplayer()
                MultiplayerLobby.clear()
                MultiplayerLobby.isHost = true
                multiplayerLobbyUi.show()
                chatUi.show()
            }
            SingleMultiSelection.JOIN_MULTIPLAYER -> {
                toMultiplayer()
                lobbySelectUi.show()
            }
        }
    }
    /**
     * A null error message falls back to "Could not connect."
     */
    private val joinMultiplayer = MultiplayerJoinUI(
        this,
        onBack = { lobbySelectUi.show() },
        onJoin = {
            MultiplayerLobby.isHost = false
            multiplayerLobbyUi.show()
            chatUi.show()
            chatUi.toFront()
            chatUi.listen()
            FloorDefinitionWebSocketController.listenFloor(removeListener = true) {
                // Only stored here; renderSprites turns it into a screen change on the render
                // thread.
                goNextFloor = it
            }
        },
        onError = {
            error = it ?: "Could not connect."
        },
    )
    /**
     * A host going back returns to the single/multi choice and restores the single-player actors,
     * while a member goes back to the lobby list.
     */
    private val multiplayerLobbyUi: MultiplayerLobbyUI = MultiplayerLobbyUI(
        this,
        onBackMember = { lobbySelectUi.show(); chatUi.hide() },
        onBackHost = { singleMultiSelect.show(); chatUi.hide(); toSinglePlayer() },
        onGo = {  },
        onOpen = { chatUi.listen() },
        onError = {
            error = it ?: "Could not connect."
        },
        chat = chatUi,
    )
    /**
     * The chosen party id is passed to the join UI before it is shown, so it knows which lobby to
     * join.
     */
    private val lobbySelectUi: MultiplayerLobbySelectUI = MultiplayerLobbySelectUI(
        this,
        onBack = { singleMultiSelect.show(); toSinglePlayer() },
        onJoin = {
            joinMultiplayer.setPartyId(it)
            joinMultiplayer.show()
        },
    )
    private val coinsButton = CoinsButton(this)
    private val goldLabel = GoldLabel()
    private val difficultySelector: DoggoSelectBox<Difficulty>
    /**
     * Pending floor sent by the host; it is set to null once consumed so the transition happens
     * only once.
     */
    private var goNextFloor: WebSocketFloorDefinitionRequest? = null
    /**
     * Null when no event is active or the active event has no copy text.
     */
    private val eventButton: EventButton?
    private val arenaButton: ArenaButton

    private fun toMultiplayer() {
        selectButton.setText("Select")
        eventButton?.remove()
        arenaButton.remove()
        coinsButton.remove()
        goldLabel.remove()
    }
    /**
     * libGDX addActor detaches an actor from its old parent first, so calling this when the actors
     * are already on the stage does not duplicate them.
     */
    private fun toSinglePlayer() {
        selectButton.setText("Single Player")
        eventButton?.let(stage::addActor)
        stage.addActor(arenaButton)
        stage.addActor(coinsButton)
        stage.addActor(goldLabel)
    }

    init {
        val doggoName = GlobalState.userDoggoName()
        // Difficulty is remembered per doggo name and defaults to EASY.
        val savedDifficulty = localFile.towerDifficulty[doggoName]?.difficulty ?: Difficulty.EASY
        difficultySelector = DoggoSelectBox<Difficulty>(skin = assets.font14Skin, accessibilityName = "difficulty select").apply {
            setItems(*Difficulty.entries.toTypedArray())
            pack()
            width = selectButton.width
            setPosition(110f - width / 2f, selectButton.height + 20f)

            selected = savedDifficulty
        }.also {
            // Opening or clicking the drop-down list refreshes the recommended level for the
            // chosen difficulty.
            it.scrollPane.addClickListener { ui.refreshRecommendedLevel() }
        }
        // Saves the choice for this doggo and tower, fills HP and MP to max, then wraps a freshly
        // generated game screen in a cutscene.
        selectButton.addClickListener {
            val difficulty = difficultySelector.selected
            localFile.saveTowerDifficulty(doggoName, difficulty, ui.tower)

            GlobalState.currentHp = calcMaxHp()
            GlobalState.currentMp = calcMaxMp()

            nextScreen(CutsceneGenerator.generate(
                game = game,
                gameScreen = GameScreenGenerator.generate(game, ui.tower, difficultySelector.selected),
            ))
        }

        // Only the first key of the active events map gets a button.
        val eventId = GlobalState.user.eventsActive.keys.firstOrNull()
        eventButton = if (eventId != null && eventId in assets.copy.eventCopy) {
            EventButton(this, eventId) {
                coinsButton.updateLabel()
                goldLabel.updateLabel()
            }.apply {
                setPosition(220f - width - 15f, 121f)
            }
        } else {
            null
        }
        arenaButton = ArenaButton(game, this)
        // Vertically centred on the event button when one is shown
        arenaButton.setPosition(15f, eventButton?.let { it.y + (it.height - arenaButton.height) / 2f } ?: 121f)
    }
    private fun setSelectEnabled(enabled: Boolean) {
        selectButton.isDisabled = !enabled
    }
    /**
     * A table 110 wide starting at x 55 is centred on x 110 like the other widgets; blank labels
     * act as vertical spacers.
     */
    private fun buildBottomTable() = Table().apply {
        bottom()
        setBounds(55f, 0f, 110f, 206f)
        row().expandX().fillX()
        add(Label(" ", assets.font14Skin))
        row().expandX().fillX()
        add(difficultySelector)
        row().expandX().fillX()
        add(Label(" ", assets.font14Skin))
        row().expandX().fillX()
        add(selectButton)
        row().expandX().fillX()
        add(Label(" ", assets.font14Skin))
    }
    /**
     * The local copy allows a smart cast; the field is cleared first so the dialog shows once,
     * then every multiplayer panel is hidden and the screen returns to the single/multi choice.
     */
    private fun errorCheck() {
        val error = error
        if (error != null) {
            this.error = null
            showDialogUi("An error has occurred: $error")
            singleMultiSelect.show()
            joinMultiplayer.hide()
            multiplayerLobbyUi.hide()
            lobbySelectUi.hide()
            chatUi.hide()
            toSinglePlayer()
        }
    }

    /**
     * When the websocket is active and this player is the host, the screen resumes the lobby chat
     * instead of showing the selection menu.
     */
    override fun buildStage() {
        stageScreenUis += listOf(ui, singleMultiSelect, joinMultiplayer, multiplayerLobbyUi)
        ui.show()

        stage.addActor(title)
        stage.addActor(buildBottomTable())

        DoggoBackgroundMusic.play(DoggoBackgroundMusicType.MENU)
        if (webSocketClient.isActive() && MultiplayerLobby.isHost) {
            chatUi.listen()
            chatUi.show()
        } else {
            singleMultiSelect.show()
            toSinglePlayer()
        }
    }
    /**
     * Runs every frame, so stored errors and floors are handled at most one frame after they
     * arrive.
     */
    override fun renderSprites(delta: Float) {
        errorCheck()

        goNextFloor?.let {
            goNextFloor = null

            GlobalState.currentHp = calcMaxHp()
            GlobalState.currentMp = calcMaxMp()

            // The floor is not generated locally but built from the host's definition using the
            // new game state, so all players get the same floor.
            val result = GameScreenGenerator.generate(game, it.definition.tower, it.difficulty, generateFloor = false)
            result.floor = it.definition.toFloor(result.state)

            nextScreen(CutsceneGenerator.generate(
                game = game,
                gameScreen = result,
            ))
        }
    }
}
