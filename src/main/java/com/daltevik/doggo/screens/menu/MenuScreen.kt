/*
 * Builds the main menu: it creates every menu panel, links them so each knows which panel its
 * buttons lead to, then lays a dimmed tower background under the panel chosen by the entry value.
 * The panels are fields declared before the init block, which wires them, so they are already set
 * by then. buildStage picks the first panel, starts the menu music and shows any passed-in dialog
 * last.
 */
package com.daltevik.doggo.screens.menu

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Stack
import com.daltevik.bsc.controller.user.LoginController
import com.daltevik.doggo.MainGame
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.audio.background.DoggoBackgroundMusic
import com.daltevik.doggo.audio.background.DoggoBackgroundMusicType
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.local.localFile
import com.daltevik.doggo.screens.ColorTextureCache
import com.daltevik.doggo.screens.menu.const_.MenuScreenEntry
import com.daltevik.doggo.screens.menu.ui.ClaimUserUI
import com.daltevik.doggo.screens.menu.ui.CreateDoggoUI
import com.daltevik.doggo.screens.menu.ui.DeleteDoggoConfirmationUI
import com.daltevik.doggo.screens.menu.ui.DeleteUserUI
import com.daltevik.doggo.screens.menu.ui.ForgotPasswordUI
import com.daltevik.doggo.screens.menu.ui.LoginUI
import com.daltevik.doggo.screens.menu.ui.SelectDoggoUI
import com.daltevik.doggo.screens.menu.ui.StartUI
import com.daltevik.doggo.screens.menu.ui.SuccessUI
import com.daltevik.doggo.screens.menu.ui.VerifyEmailUI
import com.daltevik.doggo.views.StageScreen

class MenuScreen(
    game: MainGame,
    private val entry: MenuScreenEntry,
    private val dialog: String?= null,
    ) : StageScreen(game) {

    private val startUi = StartUI(this)
    private val claimUserUi = ClaimUserUI(this)
    private val selectDoggoUi = SelectDoggoUI(this)
    /**
     * selectDoggoUi must stay declared above this line, since Kotlin initializes properties in
     * order and a later one would still be null here.
     */
    private val loginController = LoginController(this, selectDoggoUi)
    private val createDoggoUi = CreateDoggoUI(this, loginController)
    private val loginUi = LoginUI(this, loginController)
    private val deleteDoggoConfirmationUi = DeleteDoggoConfirmationUI(this)
    private val deleteUserUi = DeleteUserUI(this)
    private val verifyEmailUi = VerifyEmailUI(this, selectDoggoUi)
    /**
     * Two separate SuccessUI instances are needed because each gets its own next panel: this one
     * returns to doggo selection, the later one to login.
     */
    private val verifyEmailSuccessUi = SuccessUI(this)
    private val forgotPasswordUi = ForgotPasswordUI(this)
    private val forgotPasswordSuccessUi = SuccessUI(this)

    override fun renderSprites(delta: Float) {
    }

    init {
        // Buff durations and gifts kept in GlobalState are cleared each time the menu is created.
        GlobalState.buffDurations = mapOf()
        GlobalState.gifts = listOf()

        startUi.setStartUi(createDoggoUi, selectDoggoUi, loginUi, loginController)
        loginUi.setBackUi(startUi)
        loginUi.setSelectDoggoUi(selectDoggoUi)
        selectDoggoUi.setLoginUi(loginUi)
        selectDoggoUi.setStartUi(startUi)
        selectDoggoUi.setCreateDoggoUi(createDoggoUi)
        selectDoggoUi.setClaimUserUi(claimUserUi)
        createDoggoUi.setSelectDoggoUi(selectDoggoUi)
        createDoggoUi.setLoginUi(loginUi)
        createDoggoUi.setStartUi(startUi)
        claimUserUi.setBackUi(selectDoggoUi)
        loginUi.setForgotPasswordUi(forgotPasswordUi)
        forgotPasswordUi.setBackUi(loginUi)
        forgotPasswordUi.setSuccessUi(forgotPasswordSuccessUi)
        forgotPasswordSuccessUi.setNextScreenUi(loginUi)
        loginUi.setNewUserUi(createDoggoUi)
        selectDoggoUi.setDeleteConfirmationUi(deleteDoggoConfirmationUi)
        deleteDoggoConfirmationUi.setSelectDoggoUi(selectDoggoUi)
        selectDoggoUi.setDeleteUserUi(deleteUserUi)
        deleteUserUi.setBackUi(selectDoggoUi)
        selectDoggoUi.setVerifyEmailUi(verifyEmailUi)
        verifyEmailUi.setBackUi(selectDoggoUi)
        verifyEmailUi.setSuccessUi(verifyEmailSuccessUi)
        verifyEmailSuccessUi.setNextScreenUi(selectDoggoUi)

        // Only these seven panels are registered here; the other four panels are linked above but
        // not added to this list.
        stageScreenUis.addAll(
            listOf(startUi,
            loginUi,
            selectDoggoUi,
            createDoggoUi,
            deleteDoggoConfirmationUi,
            verifyEmailUi,
            verifyEmailSuccessUi))
    }

    override fun buildStage() {
        val screen = Stack()
        // Every layer covers the same 220 by 452 area, and the Stack draws its children in the
        // order added, so the background lies under the dim overlay.
        screen.setBounds(0f,0f,220f,452f)
        stage.addActor(screen)

        val background = Image(
            assets.towerBackgrounds[localFile.lastTower]
                ?: ColorTextureCache.getTexture(Color.BLACK))
        background.setBounds(0f,0f,220f,452f)
        screen.add(background)
        // Semi-transparent black overlay that dims the tower background
        val dimBackground = Image(ColorTextureCache.getTexture(Color.BLACK, alpha = 0.65f))
        dimBackground.setBounds(0f,0f,220f,452f)
        screen.add(dimBackground)

        when (entry) {
            MenuScreenEntry.START -> startUi.show()
            MenuScreenEntry.DOGGO_SELECT -> {
                // The user's doggo list is updated before it is shown: the entry whose name equals
                // the current doggo's is replaced by the GlobalState copy, and the others stay.
                // For example, with doggos a and b and a current doggo b2 named like b, the list
                // becomes a, b2.
                if (GlobalState.isDoggoInitialized()) {
                    GlobalState.user = GlobalState.user.copy(
                        doggos = GlobalState.user.doggos.map {
                            if (it.doggoName == GlobalState.doggo.doggoName) {
                                GlobalState.doggo
                            } else {
                                it
                            }
                        })
                }
                selectDoggoUi.refreshUser()
                selectDoggoUi.show()
            }
        }

        DoggoBackgroundMusic.play(DoggoBackgroundMusicType.MENU)

        if (dialog != null) {
            showDialogUi(dialog)
        }
    }
}
