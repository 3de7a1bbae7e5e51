/*
 * Builds the start menu and routes the Start button into either a login attempt or character
 * creation. A corner version label and a centred table hold the two title lines, Start, Settings
 * and Exit, with blank labels as spacers. The shirt and discord buttons are also added to
 * allActors. Exit and Settings get their click actions in init, but Start gets its action only
 * when setStartUi supplies the target screens and login controller. Showing this UI clears the
 * logged-in flag, and timePassed passes frame time on to the two extra buttons.
 */
package com.daltevik.doggo.screens.menu.ui

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.utils.Align
import com.daltevik.bsc.controller.user.LoginController
import com.daltevik.bsc.controller.user.inputPassword
import com.daltevik.bsc.controller.user.inputUsername
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.local.localFile
import com.daltevik.doggo.screens.menu.ui.util.DiscordButton
import com.daltevik.doggo.screens.menu.ui.util.ShirtButton
import com.daltevik.doggo.views.StageScreen
import com.daltevik.doggo.views.StageScreenUI
import com.daltevik.doggo.views.actor.compound.SettingsUI
import com.daltevik.doggo.views.actor.generic.DoggoLabel
import com.daltevik.doggo.views.actor.generic.DoggoTextButton
import com.daltevik.doggo.views.actor.util.addClickListener
import kotlin.system.exitProcess
import com.daltevik.doggo.GameConsts

class StartUI(stageScreen: StageScreen) : StageScreenUI(stageScreen) {

    /**
     * Shirt and discord are also kept as fields so that timePassed can forward the frame delta to
     * them.
     */
    private val shirt = ShirtButton(stageScreen).also { allActors.add(it) }
    private val discord = DiscordButton(stageScreen).also { allActors.add(it) }
    /**
     * Start's click listener is attached later, in setStartUi, because it needs screens that are
     * built after this UI.
     */
    private val startButton: DoggoTextButton
    private val exitButton: DoggoTextButton

    init {
        // The version label sits at the stage origin, the bottom-left corner in scene2d's y-up
        // coordinates.
        DoggoLabel.create("Version: ${GameConsts.GAME_VERSION}", assets.skin).apply {
            setPosition(0f, 0f)
            allActors.add(this)
        }

        val title1 = DoggoLabel.create("Tower of", assets.skin).apply {
            setFontScale(4.2f)
            setAlignment(Align.center)
        }

        val title2 = DoggoLabel.create("Doggo", assets.skin).apply {
            setFontScale(7f)
            setAlignment(Align.center)
        }

        startButton = DoggoTextButton("Start", assets.skin).apply {
            label.setFontScale(1.8f)
        }

        exitButton = DoggoTextButton("Exit", assets.skin).apply {
            label.setFontScale(1.8f)
            // Gdx.app.exit() asks libGDX to shut down, and exitProcess(-1) then ends the JVM at
            // once with status -1.
            addClickListener(stageScreen) {
                Gdx.app.exit()
                exitProcess(-1)
            }
        }

        val settingsButton = DoggoTextButton("Settings", assets.skin).apply {
            label.setFontScale(1.8f)
            addClickListener(stageScreen) {
                SettingsUI(stageScreen).show()
            }
        }

        // The table spans x 33 to 187 (33 + 154) and is 452 tall. Each blank label's font scale
        // sets the height of the gap it leaves.
        val table = Table().apply {
            setPosition(33f, 0f)
            setSize(154f, 452f)
            center()
            add(title1).align(Align.center)
            row().expandX().fillX()
            add(title2).align(Align.center)
            row().expandX().fillX()
            add(Label(" ", assets.skin).apply { setFontScale(2f) })
            row().expandX().fillX()
            add(startButton).align(Align.center)
            row().expandX().fillX()
            add(Label(" ", assets.skin).apply { setFontScale(1.5f) })
            row().expandX().fillX()
            add(settingsButton).align(Align.center)
            row().expandX().fillX()
            add(Label(" ", assets.skin).apply { setFontScale(1.5f) })
            row().expandX().fillX()
            add(exitButton).align(Align.center)
            row().expandX().fillX()
        }
        allActors.add(table)
    }

    /**
     * Wires Start to the login flow. Call this once all four collaborators exist, before the user
     * can press Start.
     */
    fun setStartUi(
        createDoggoUi: StageScreenUI,
        selectDoggoUi: StageScreenUI,
        loginUi: LoginUI,
        loginController: LoginController,
    ) {
        startButton.addClickListener(stageScreen) {
            val username = localFile.username
            val password = localFile.password
            // Login is tried only when both a stored username and a stored password exist. They
            // are copied into the shared inputUsername and inputPassword values before doLogin
            // runs.
            if (username != null && password != null) {
                inputUsername = username
                inputPassword = password
                beginLoading()
                // The callback receives a status string. Exactly "success" leads to doggo
                // selection, and any other string is shown on the login screen as the error. The
                // start UI is hidden and loading ends in both cases.
                loginController.doLogin {
                    hide()
                    endLoading()
                    if (it != "success") {
                        loginUi.show()
                        loginUi.showError(it)
                    } else {
                        selectDoggoUi.show()
                    }
                }
            } else {
                // If either stored value is null, login is skipped and the user goes straight to
                // doggo creation.
                hide()
                createDoggoUi.show()
            }
        }
    }

    override fun onShow() {
        GlobalState.isLoggedIn = false
    }

    override fun onHide() {
    }

    override fun timePassed(delta: Float) {
        shirt.timePassed(delta)
        discord.timePassed(delta)
    }
}
