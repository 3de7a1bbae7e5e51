/*
 * Runs one tower play session: the constructor builds a shared GameScreenState, then creates the
 * controllers and UIs that read from it and registers them with its refresh manager. Assigning
 * floor places a new Player at that floor's start location, and buildStage then attaches every UI,
 * shows the always-visible ones and starts the tower music. A floor definition from the web socket
 * is stored by the listener and applied at the start of the next renderSprites call on the game
 * thread. Each frame advances movement, notifications, the floor fade, the world and the player
 * animations in a fixed order, and dispose detaches the listener and clears global flags.
 */
package com.daltevik.doggo.screens.play

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.Sprite
import com.github.czyzby.websocket.WebSocketListener
import com.daltevik.bsc.websocket.controller.broadcast.FloorDefinitionWebSocketController
import com.daltevik.bsc.websocket.webSocketClient
import com.daltevik.doggo.MainGame
import com.daltevik.doggo.audio.background.DoggoBackgroundMusic
import com.daltevik.doggo.audio.background.towerBackgroundMusic
import com.daltevik.doggo.calcMaxHp
import com.daltevik.doggo.calcMaxMp
import com.daltevik.doggo.common.api.game.definitions.doggoFromUserDoggoName
import com.daltevik.doggo.common.api.game.definitions.usernameFromUserDoggoName
import com.daltevik.doggo.common.api.game.definitions.battle.Difficulty
import com.daltevik.doggo.common.api.game.websockets.models.WebSocketFloorDefinitionRequest
import com.daltevik.doggo.common.api.game.websockets.models.common.DoggoVisuals
import com.daltevik.doggo.common.api.game.websockets.models.common.GameScreenAction
import com.daltevik.doggo.common.api.game.websockets.models.common.floor.Tower
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.global.util.getEquippedPet
import com.daltevik.doggo.multiplayer.pingHandler
import com.daltevik.doggo.multiplayer.toVisuals
import com.daltevik.doggo.screens.ColorTextureCache
import com.daltevik.doggo.screens.play.character.MovementState
import com.daltevik.doggo.screens.play.character.player.Player
import com.daltevik.doggo.screens.play.character.player.auto.AutoDoggo
import com.daltevik.doggo.screens.play.dialog.GameScreenDialogManager
import com.daltevik.doggo.screens.play.floor.Floor
import com.daltevik.doggo.screens.play.floor.toFloor
import com.daltevik.doggo.screens.play.movement.GameScreenMovementController
import com.daltevik.doggo.screens.play.movement.KeyboardController
import com.daltevik.doggo.screens.play.movement.PlayerFollowupMovement
import com.daltevik.doggo.screens.play.movement.PlayerFollowupMovementState
import com.daltevik.doggo.screens.play.movement.controls.DoggoControls
import com.daltevik.doggo.screens.play.multiplayer.ChatBubbles
import com.daltevik.doggo.screens.play.multiplayer.DisconnectGameScreenHandler
import com.daltevik.doggo.screens.play.multiplayer.collector.MovementWebSocketCollector
import com.daltevik.doggo.screens.play.multiplayer.display.MultiplayerDisplay
import com.daltevik.doggo.screens.play.skill.SkillAnimation
import com.daltevik.doggo.screens.play.ui.BottomMenuUI
import com.daltevik.doggo.screens.play.ui.GameScreenRefreshManager
import com.daltevik.doggo.screens.play.ui.NameTagUI
import com.daltevik.doggo.screens.play.ui.NonoverlappingBoxes
import com.daltevik.doggo.screens.play.ui.NotificationsUI
import com.daltevik.doggo.screens.play.ui.SkillTagsUI
import com.daltevik.doggo.screens.play.ui.TopMenuUI
import com.daltevik.doggo.screens.play.ui.TreatDurationUI
import com.daltevik.doggo.screens.play.ui.bernard.BernardBuyListMenuScreen
import com.daltevik.doggo.screens.play.ui.equipment.EquipmentMenuUI
import com.daltevik.doggo.screens.play.ui.gift.GiftListMenuScreen
import com.daltevik.doggo.screens.play.ui.item.AmountSelectionUI
import com.daltevik.doggo.screens.play.ui.item.ItemMenuUI
import com.daltevik.doggo.screens.play.ui.item.menutype.BagItemMenuType
import com.daltevik.doggo.screens.play.ui.item.menutype.BernardSellItemMenuType
import com.daltevik.doggo.screens.play.ui.maya.MayaTradeListMenuScreen
import com.daltevik.doggo.screens.play.ui.npc.quest.QuestNotificationsUI
import com.daltevik.doggo.screens.play.ui.quickslot.QuickSlotsUI
import com.daltevik.doggo.screens.play.ui.reika.GenericTradeListMenuScreen
import com.daltevik.doggo.screens.play.ui.reika.ReikaTrade
import com.daltevik.doggo.screens.play.ui.shop.CoinShopMenuUI
import com.daltevik.doggo.screens.play.ui.skills.SkillsListMenuScreen
import com.daltevik.doggo.screens.play.ui.title.TitleListMenuScreen
import com.daltevik.doggo.screens.tower.CutsceneGenerator
import com.daltevik.doggo.screens.tower.GameScreenGenerator
import com.daltevik.doggo.views.StageScreen
import com.daltevik.doggo.views.StageScreenUI
import com.daltevik.doggo.views.actor.Bounds
import com.daltevik.doggo.views.actor.compound.ChatUI
import com.daltevik.doggo.views.actor.compound.DamageNumbersUI
import com.daltevik.doggo.views.actor.compound.doggo.toSprites

/**
 * playerVisuals is kept for the lifetime of the screen and is used to build the player's sprites
 * each time floor is assigned. tower picks the background music in buildStage.
 */
class GameScreen(
    game: MainGame,
    private val playerVisuals: DoggoVisuals,
    val tower: Tower,
    difficulty: Difficulty
) : StageScreen(game) {

    /**
     * Set by the web socket callback and read and cleared at the start of renderSprites. If two
     * requests arrive before a frame runs, only the last one is applied.
     */
    private var gotFloorRequest: WebSocketFloorDefinitionRequest? = null
    private val cameraController = GameScreenCameraController(camera)
    /**
     * Black overlay that starts fully transparent and covers everything from the origin outward.
     * Its alpha is driven each frame by the floor transition fade.
     */
    private val blackSprite = Sprite(ColorTextureCache.getTexture(Color.BLACK)).apply {
        this.setBounds(0f, 0f, Float.MAX_VALUE, Float.MAX_VALUE)
        this.setAlpha(0f)
    }

    private val chatBubbles: ChatBubbles
    private val nameTagsUi: NameTagUI
    private val battleNotificationsUi: NotificationsUI
    private val questNotificationsUi: QuestNotificationsUI
    private val bottomMenuUi: BottomMenuUI
    private val topMenuUi: TopMenuUI
    private val quickSlotUi: QuickSlotsUI
    private val itemMenuUi: ItemMenuUI
    private val titleMenuUi: TitleListMenuScreen
    private val equipmentMenuUi: EquipmentMenuUI
    private val skillsMenuUi: StageScreenUI
    private val treatDurationUi: TreatDurationUI
    private val amountSelectionUi: AmountSelectionUI
    private val giftMenuUi: GiftListMenuScreen
    private val bernardBuyUi: BernardBuyListMenuScreen
    private val bernardSellUi: ItemMenuUI
    private val mayaTradeUi: MayaTradeListMenuScreen
    private val blacksmithUi: GenericTradeListMenuScreen

    /**
     * Shared hub handed to nearly every component. It is created before the UIs and controllers so
     * that each of them can reach the others through it.
     */
    val state: GameScreenState
    /**
     * Kept so that dispose can remove exactly this listener from the shared webSocketClient.
     */
    private val floorListener: WebSocketListener

    init {
        // A new screen always starts with full HP and MP, as computed from the current global
        // doggo.
        GlobalState.currentMp = calcMaxMp()
        GlobalState.currentHp = calcMaxHp()

        val followupMovementState = PlayerFollowupMovementState()
        val wsMovementController = MovementWebSocketCollector()
        // Chat exists only while the web socket client is active. A null chatUi is what the floor
        // setter later checks before it registers disconnect handling.
        val chatUi = if (webSocketClient.isActive()) {
            val newChat = ChatUI(this)
            newChat.listen()
            newChat
        } else {
            null
        }
        val skillAnimation = SkillAnimation(this)

        state = GameScreenState(
            0,
            batch = batch,
            stage = stage,
            game = game,
            screen = this,
            cameraController = cameraController,
            difficulty = difficulty,
            tower = tower,
            movementState = followupMovementState,
            wsMovementController = wsMovementController,
            chatUi = chatUi,
            skillAnimation = skillAnimation,
            nonoverlappingBoxes = NonoverlappingBoxes(Bounds(0f, 52f, 220f, 360f)),
            refreshManager = GameScreenRefreshManager()
        )

        // Some UIs only need show/hide listeners
        state.refreshManager.addScreenMenu(loadingSpinner)
        chatUi?.let { state.refreshManager.addScreenMenu(it) }

        // These members are assigned after GameScreenState is built, because each constructor
        // takes state itself. They must all be set before buildStage or renderSprites reads them.
        state.damageNumbers = DamageNumbersUI(this, state.refreshManager, state.cameraController)

        state.autoDoggo = AutoDoggo(state)

        chatBubbles = ChatBubbles(state)
        state.gameScreenController = GameScreenController(state)

        // The movement controller is created before DoggoControls and KeyboardController, which
        // both receive it.
        state.movementController = GameScreenMovementController(state)
        state.followupMovement = PlayerFollowupMovement(state)

        // Always on screen
        nameTagsUi = NameTagUI(state, camera, state.nonoverlappingBoxes)
        state.refreshManager.addRefreshingUi(nameTagsUi)

        state.skillTagsUi = SkillTagsUI(state)
        // On-screen controls and keyboard input both feed the same movement controller, so either
        // kind of input drives the player in the same way.
        state.doggoControls = DoggoControls(this, state.movementController)
        addInputProcessor(IdleDetectionController())
        addInputProcessor(KeyboardController(state.movementController))
        battleNotificationsUi = NotificationsUI(
            state,
            18,
            220f,
            412f
        )
        questNotificationsUi = QuestNotificationsUI(state)
        bottomMenuUi = BottomMenuUI(state)
        topMenuUi = TopMenuUI(state)
        // Refresh the always displayed UI
        quickSlotUi = QuickSlotsUI(state)
        // Refreshing UIs are updated through the refresh manager, whereas screen menus only get
        // show and hide handling.
        state.refreshManager.addRefreshingUi(bottomMenuUi)
        state.refreshManager.addRefreshingUi(quickSlotUi)

        // The refresh callback handed to each menu only updates the quick slots, so a menu that
        // changes the bag or skills keeps the quick slot bar in sync.
        itemMenuUi = ItemMenuUI(state, BagItemMenuType) { refresh() }
        titleMenuUi = TitleListMenuScreen(this) { refresh() }
        equipmentMenuUi = EquipmentMenuUI(this) { refresh() }
        state.coinShopMenuUi = CoinShopMenuUI(this) { refresh() }
        skillsMenuUi = SkillsListMenuScreen(state) { refresh() }
        treatDurationUi = TreatDurationUI(state)
        amountSelectionUi = AmountSelectionUI(this)
        giftMenuUi = GiftListMenuScreen(state) { refresh() }
        state.refreshManager.addRefreshingUi(treatDurationUi)

        state.refreshManager.addScreenMenu(itemMenuUi)
        state.refreshManager.addScreenMenu(titleMenuUi)
        state.refreshManager.addScreenMenu(equipmentMenuUi)
        state.refreshManager.addScreenMenu(state.coinShopMenuUi)
        state.refreshManager.addScreenMenu(skillsMenuUi)
        state.refreshManager.addScreenMenu(amountSelectionUi)
        state.refreshManager.addScreenMenu(giftMenuUi)

        bernardBuyUi = BernardBuyListMenuScreen(state) { refresh() }
        bernardSellUi = ItemMenuUI(state, BernardSellItemMenuType) { refresh() }
        mayaTradeUi = MayaTradeListMenuScreen(state) { refresh() }
        // Unlike the other trade menus, the forge receives no refresh callback.
        blacksmithUi = GenericTradeListMenuScreen(state, "Reika's\nForge", ReikaTrade.trades, "Forge")
        // The dialog manager receives the shop and trade menus so that NPC dialogs can open them.
        // These menus are still registered as screen menus below.
        state.dialogs = GameScreenDialogManager(
            state,
            bernardBuyUi,
            bernardSellUi,
            mayaTradeUi,
            blacksmithUi
        )
        state.refreshManager.addScreenMenu(bernardBuyUi)
        state.refreshManager.addScreenMenu(bernardSellUi)
        state.refreshManager.addScreenMenu(mayaTradeUi)
        state.refreshManager.addScreenMenu(blacksmithUi)

        // The callback only stores the request. All floor changes happen in renderSprites.
        floorListener = FloorDefinitionWebSocketController.listenFloor(false) {
            // To be handled on the game thread
            gotFloorRequest = it
        }
    }

    /**
     * Reading returns state.currentFloor. Each assignment builds a fresh Player, resets its
     * animations, points the camera at the floor's current room and creates a new
     * MultiplayerDisplay. It must be done before buildStage, which reads state.currentFloor.
     */
    var floor: Floor
        get() = state.currentFloor
        set(floor) {
        state.currentFloor = floor

        // The start location is looked up by this user's combined user and doggo name, and it is
        // used as both the current and the previous location so the player starts without a
        // movement delta.
        val startLocation = floor.getStartLocation(GlobalState.userDoggoName())
        val player = Player(
            gameState = state,
            sprites = playerVisuals.toSprites(startLocation),
            movementState = MovementState.MOVING,
            location = startLocation,
            previousLocation = startLocation,
            visuals = playerVisuals
        )
        nameTagsUi.setPlayer(player)
        state.player = player
        player.resetAnimation()
        player.resetPetAnimation()
        // The camera first targets the floor's current room and is then teleported there, so the
        // new floor opens already framed.
        cameraController.moveCameraToRoom(floor.currentRoom())
        cameraController.teleportCameraToDestination()

        state.multiplayerDisplay = MultiplayerDisplay(floor.startLocations, floor, state)

        // Disconnect handling is only wired up in online play, which is detected by the presence
        // of the chat UI.
        if (state.chatUi != null) {
            DisconnectGameScreenHandler.listen(state)

            // Member names arrive as a combined user and doggo name and are split into their two
            // parts before the disconnect is handled.
            pingHandler.registerMemberDisconnectListener { name ->
                val username = usernameFromUserDoggoName(name)
                val doggo = doggoFromUserDoggoName(name)
                DisconnectGameScreenHandler.onDisconnect(username, doggo, state)
            }
        }
    }

    /**
     * Clears any notification messages left from earlier, then attaches all UIs. listOfNotNull
     * drops chatUi when offline, and the dialogs are added afterward. The bottom menu buttons are
     * wired to their menus before the permanent UIs are shown, and the auto doggo is unpaused
     * last.
     */
    override fun buildStage() {
        itemGoldCoinExpMessages.clear()
        stageScreenUis.addAll(
            listOfNotNull(
                // Generic UI
                nameTagsUi,
                state.skillTagsUi,
                state.damageNumbers,
                state.doggoControls,
                battleNotificationsUi,
                questNotificationsUi,
                bottomMenuUi,
                topMenuUi,
                quickSlotUi,
                state.chatUi,

                // Popup UI
                itemMenuUi,
                titleMenuUi,
                equipmentMenuUi,
                state.coinShopMenuUi,
                skillsMenuUi,
                bernardBuyUi,
                bernardSellUi,
                mayaTradeUi,
                blacksmithUi,
                treatDurationUi,
                amountSelectionUi,
                giftMenuUi
            )
        )
        stageScreenUis.addAll(state.dialogs.allDialogs())

        bottomMenuUi.setItemsUi(itemMenuUi)
        bottomMenuUi.setTitlesUi(titleMenuUi)
        bottomMenuUi.setEquipmentUi(equipmentMenuUi)
        bottomMenuUi.setCoinShopUi(state.coinShopMenuUi)
        bottomMenuUi.setSkillsUi(skillsMenuUi)
        bottomMenuUi.setGiftUi(giftMenuUi)
        // Set the bottom menu always visible
        bottomMenuUi.show()
        topMenuUi.show()
        quickSlotUi.show()
        nameTagsUi.show()
        state.skillTagsUi.show()
        state.doggoControls.show()
        state.chatUi?.show()

        DoggoBackgroundMusic.play(towerBackgroundMusic(tower))
        // newFloor = true marks this as the first room announced on entering the floor.
        state.currentFloor.speakRoomAccessibilityText(newFloor = true)
        state.autoDoggo.unpause()
    }

    /**
     * Runs every frame but does work only when the global equipmentChangedTrigger is set, and it
     * clears the flag at once so the rebuild happens a single time. The sprites and visuals are
     * rebuilt from GlobalState.doggo at the player's current location.
     */
    private fun refreshPlayerEquipmentAnimations() {
        if (!equipmentChangedTrigger) {
            return
        }
        equipmentChangedTrigger = false

        val visuals = GlobalState.doggo.toVisuals()
        state.player.apply {
            sprites = visuals.toSprites(location)
            // The pet is dropped when nothing is equipped in the pet slot.
            if (GlobalState.doggo.getEquippedPet() == null) {
                pet = null
            }
            // Passing whether the last horizontal input was LEFT keeps the player facing the same
            // way after the sprites are rebuilt.
            resetAnimation(state.movementController.lastXDirection == GameScreenAction.LEFT)
            this.visuals = visuals
            resetPetAnimation()
        }
        // Player animation has changed, need to fix animation for multiplayer
        state.wsMovementController.visualsChanged()
        state.autoDoggo.unpause()
    }

    /**
     * Shared by the menus as their change callback.
     */
    private fun refresh() {
        quickSlotUi.refresh()
    }

    /**
     * Draws effects that must use a full-screen batch so that they are not culled. Completed
     * effects are removed through a copy of the list, because removing from the list while
     * iterating it directly would fail.
     */
    override fun frontRender(delta: Float) {
        batch.begin()
        // Used by the action particle effect since particle effects must be rendered with a full screen bounds box
        // Otherwise it can be culled erroneously
        for (effect in state.frontParticleEffects) {
            effect.draw(batch, delta)
        }
        for (effect in state.frontParticleEffects.toList()) {
            if (effect.isComplete) {
                state.frontParticleEffects.remove(effect)
            }
        }
        batch.end()
    }

    override fun renderSprites(delta: Float) {
        // The request is cleared before it is handled, so each request is acted on only once.
        gotFloorRequest?.let {
            gotFloorRequest = null

            // A new tower replaces this screen with a cutscene that leads into a freshly generated
            // game screen. That screen's floor is built from the definition, using this screen's
            // state, before the cutscene starts.
            if (it.newTower) {
                // Start a new tower
                nextScreen(
                    CutsceneGenerator.generate(
                        game,
                        GameScreenGenerator.generate(
                            game,
                            it.definition.tower,
                            it.difficulty,
                            generateFloor = false
                        ).apply {
                            floor = it.definition.toFloor(state)
                        }
                    )
                )
            } else {
                // Move to the next floor
                val floor = it.definition.toFloor(state)
                // Pause the auto doggo
                state.autoDoggo.pause()
                state.followupMovement.doFloorTransition(floor, it.floorIndex)
            }
        }

        state.wsMovementController.timePassed(delta)
        refreshPlayerEquipmentAnimations()
        state.gameScreenController.timePassed(delta)

        // Update the notifications
        battleNotificationsUi.addMessages(itemGoldCoinExpMessages)
        itemGoldCoinExpMessages.clear()
        if (battleNotificationsUi.hadNewMessage()) {
            state.refreshManager.refresh()
        }

        state.floorTransition?.applyDelta(delta, state)
        // With no transition, fade counts as 1, giving alpha 0, which is invisible. A fade of 0.25
        // gives alpha 0.75, which is mostly black.
        blackSprite.setAlpha(1f - (state.floorTransition?.fade ?: 1f))

        // Follow-up movement advances before the floor renders, so the floor is drawn with this
        // frame's position.
        state.followupMovement.continueAction(delta)
        state.currentFloor.render(delta, state)
        state.multiplayerDisplay.render(delta)
        chatBubbles.timePassed(delta)

        state.player.apply {
            pet?.render(delta)
            // Only the top body animation is drawn, and only while no weapon animation is playing,
            // so the weapon swing replaces it.
            animations.lastOrNull()?.draw = weaponAnimations.isEmpty()
            for (animation in animations) {
                animation.render(delta)
            }
            val weaponIter = weaponAnimations.iterator()
            while (weaponIter.hasNext()) {
                val animation = weaponIter.next()
                animation.render(delta)
                // A weapon animation is removed through the iterator once its rotation has reached
                // the end angle and it has arrived at its target location. Until then it keeps
                // rendering.
                if (animation.rotationInfo.current == animation.rotationInfo.end && animation.locationReached) {
                    weaponIter.remove()
                }
            }
            for (particleEffect in allParticles) {
                particleEffect.draw(delta)
            }
        }

        // Pendulums are drawn after the player, so they appear on top.
        state.currentFloor.renderPendulums(delta, state)

        // The overlay is drawn after the world so the fade covers it. The transition is dropped
        // only when fadeIn equals exactly 1f.
        blackSprite.draw(batch)
        state.floorTransition?.run {
            if (this.fadeIn == 1f) {
                state.floorTransition = null
            }
        }

        state.skillAnimation.timePassed(delta)

        // The name tag boxes are cleared at the end of the frame, so the next frame's placements
        // start from empty.
        state.nonoverlappingBoxes.reset()
        state.refreshManager.timePassed()
        state.autoDoggo.timePassed(delta)
    }

    /**
     * Opens the amount picker on behalf of callingStageScreen. amountCallback takes a Long?, which
     * allows a null result.
     */
    fun showAmountSelectionUi(
        callingStageScreen: StageScreenUI,
        startAmount: Long,
        maxAmount: Long,
        amountCallback: (Long?) -> Unit
    ) {
        amountSelectionUi.setAmountSelectionParams(callingStageScreen, startAmount, maxAmount, amountCallback)
        amountSelectionUi.show()
    }

    /**
     * Removing the listener stops later floor definitions from reaching this screen. The global
     * messages and equipment flag are reset so that they do not carry over to the next screen, and
     * the front particle effects are disposed before the base screen is.
     */
    override fun dispose() {
        webSocketClient.removeListener(floorListener)
        itemGoldCoinExpMessages.clear()
        equipmentChangedTrigger = false
        for (effect in state.frontParticleEffects) {
            effect.dispose()
        }
        super.dispose()
    }
}
