/*
 * Runs the login menu panel: a two-column table with username and password fields, a
 * masked-password toggle, and buttons for login, forgot password and new user, plus animated shirt
 * and Discord buttons. A login click copies the field text into shared values, calls the
 * controller with a callback, and shows a loading state. When the reply comes back, showError
 * turns it into an error label, or on success saves the credentials and switches to the
 * select-doggo panel. The setters must be called first to supply the other panels; until then
 * their buttons do nothing, or no button exists. onShow reloads saved credentials and resets
 * masking each time the panel appears.
 */
package com.daltevik.doggo.screens.menu.ui

import com.badlogic.gdx.Input
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.InputListener
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.ui.TextField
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
import com.daltevik.doggo.views.actor.compound.createBackButton
import com.daltevik.doggo.views.actor.generic.DoggoLabel
import com.daltevik.doggo.views.actor.generic.DoggoTextButton
import com.daltevik.doggo.views.actor.util.addClickListener
import com.daltevik.doggo.views.actor.util.triggerClicked

class LoginUI(
    stageScreen: StageScreen,
    private val controller: LoginController,
) : StageScreenUI(stageScreen) {
    /**
     * Red label for login failures; it wraps long server messages, and typing in either field
     * clears it.
     */
    private val errorMessage: DoggoLabel =
        DoggoLabel.create("", assets.skin, style = "red").apply {
            setFontScale(1.4f)
            wrap = true
        }

    private val usernameInput: TextField =
        TextField("", assets.skin).apply {
            setTextFieldListener { _, _ -> errorMessage.setText("") }
        }

    // A password may only be revealed once the user has typed it themselves
    private var allowShowPassword: Boolean = false

    private val passwordInput: TextField =
        TextField("", assets.skin).apply {
            setPasswordCharacter('*')
            isPasswordMode = true

            // Fires on each typed change; reaching an empty field means any later text was typed
            // here, so reveal becomes allowed.
            setTextFieldListener { _, _ ->
                errorMessage.setText("")
                if (text.isEmpty()) {
                    allowShowPassword = true
                }
            }
            addListener(
                object : InputListener() {
                    override fun keyUp(
                        event: InputEvent,
                        keycode: Int,
                    ): Boolean {
                        // Enter on the password field acts like pressing Login, so submitting
                        // needs no extra tap.
                        when (keycode) {
                            Input.Keys.ENTER -> {
                                loginButton.triggerClicked()
                            }
                        }

                        // Returns true for every key, so key-up events stop at this field.
                        return true
                    }
                },
            )
        }

    private val passwordShowButton: DoggoTextButton =
        DoggoTextButton("Show", assets.font14Skin).apply {
            addClickListener(stageScreen) {
                // Reveals only when masked and allowed; a denied reveal falls through to the else
                // branch, which keeps the field masked and the label reading Show.
                if (this@LoginUI.passwordInput.isPasswordMode && allowShowPassword) {
                    this@LoginUI.passwordInput.isPasswordMode = false
                    this.setText("Hide")
                } else {
                    this@LoginUI.passwordInput.isPasswordMode = true
                    this.setText("Show")
                }
            }
        }
    private val loginButton = DoggoTextButton("Login", assets.font14Skin)
    private val forgotPasswordButton = DoggoTextButton("Forgot Password", assets.font14Skin)
    private var backUi: StageScreenUI? = null
    private var forgotPasswordUi: StageScreenUI? = null

    private val shirt: ShirtButton =
        ShirtButton(stageScreen).apply {
            allActors.add(this)
        }

    private val discord: DiscordButton =
        DiscordButton(stageScreen).apply {
            allActors.add(this)
        }

    /**
     * Returns true when an error was shown, false only for the exact reply "success". The two
     * known replies are mapped to friendlier text, and any other reply is shown as it stands.
     */
    fun showError(message: String): Boolean =
        when (message) {
            "success" -> {
                false
            }

            "no username found" -> {
                errorMessage.setText("Username not found.")
                true
            }

            "incorrect password" -> {
                errorMessage.setText("Password incorrect.")
                true
            }

            else -> {
                errorMessage.setText(message)
                true
            }
        }

    fun setBackUi(backUi: StageScreenUI) {
        this.backUi = backUi
    }

    fun setForgotPasswordUi(forgotPasswordUi: StageScreenUI) {
        this.forgotPasswordUi = forgotPasswordUi
    }

    private val createUserButton = DoggoTextButton("New User", assets.font14Skin)

    /**
     * The New User button has no listener until this is called.
     */
    fun setNewUserUi(createUserUi: StageScreenUI) {
        createUserButton.addClickListener(stageScreen) {
            hide()
            createUserUi.show()
        }
    }

    init {
        loginButton.addClickListener(stageScreen) {
            // The stored username is lowercased, but the controller gets the text exactly as
            // typed.
            GlobalState.username = usernameInput.text.lowercase()

            // Drops keyboard focus so no more typing reaches the fields while the request runs.
            stageScreen.stage.unfocusAll()

            // Hands the credentials over through top-level properties from the controller package
            // instead of as arguments to doLogin.
            inputUsername = usernameInput.text
            inputPassword = passwordInput.text

            controller.doLogin {
                endLoading()

                // Credentials are saved and the panel changes only on "success"; any other reply
                // leaves the user here with the message shown.
                if (!showError(it)) {
                    localFile.saveUsernamePassword(usernameInput.text, passwordInput.text, false)
                    hide()

                    selectDoggoUi?.show()
                }
            }

            // Starts the loading state after the request is sent; the callback above ends it.
            beginLoading()
        }
        forgotPasswordButton.addClickListener(stageScreen) {
            hide()
            this.forgotPasswordUi?.show()
        }

        // Two-column grid with fixed position and size; empty labels with scaled fonts act as
        // vertical spacers between groups.
        val table =
            Table().apply {
                top()
                setPosition(33f, 0f)
                setSize(154f, 452f)

                add(
                    Label(" ", assets.skin).apply {
                        setFontScale(8f)
                    },
                )

                row()

                add(
                    DoggoLabel.create("Username:", assets.font14Skin),
                ).align(Align.left)
                    .colspan(2)
                    .padBottom(1f)

                row().expandX().fillX()
                add(usernameInput).colspan(2)

                row()

                add(
                    Label(" ", assets.skin),
                )

                row()

                add(DoggoLabel.create("Password:", assets.font14Skin)).align(Align.left)
                // The password label and the Show button share one row; the other rows span both
                // columns.
                add(passwordShowButton)
                    .align(Align.right)
                    .width(passwordShowButton.width * 1.1f)
                    .height(passwordShowButton.height * .8f)
                row().expandX().fillX()
                add(passwordInput).colspan(2)

                row()
                add(
                    Label(" ", assets.skin).apply {
                        setFontScale(2f)
                    },
                )
                row()
                // Login, Forgot Password and New User are all sized from the Forgot Password
                // button's width, so the three match.
                add(loginButton)
                    .width(forgotPasswordButton.width * 1.15f)
                    .colspan(2)

                row()
                add(Label(" ", assets.font14Skin))
                row()

                add(forgotPasswordButton)
                    .width(forgotPasswordButton.width * 1.15f)
                    .colspan(2)

                row()
                add(
                    Label(" ", assets.skin).apply {
                        setFontScale(3f)
                    },
                )

                row()
                add(createUserButton)
                    .width(forgotPasswordButton.width * 1.15f)
                    .colspan(2)

                row()
                add(Label(" ", assets.skin))

                row().expandX().fillX()
                add(errorMessage).colspan(2).align(Align.left)
            }

        allActors.add(table)

        createBackButton {
            backUi?.show()
        }
    }

    private fun loadSavedUsernamePassword() {
        // A generated local file holds no saved login, so both fields start blank.
        if (localFile.isGenerated) {
            usernameInput.text = ""
            passwordInput.text = ""
        } else {
            if (localFile.username.isNullOrEmpty()) {
                usernameInput.text = ""
                // With no saved username, focus and the on-screen keyboard go to the username
                // field.
                stageScreen.stage.keyboardFocus = usernameInput
                usernameInput.onscreenKeyboard.show(true)
            } else {
                usernameInput.text = localFile.username
            }
            if (localFile.password.isNullOrEmpty()) {
                passwordInput.text = ""

                // Focus moves to the password field only when a username was filled in, so the
                // username field keeps focus when both are missing.
                if (!localFile.username.isNullOrEmpty()) {
                    stageScreen.stage.keyboardFocus = passwordInput
                    passwordInput.onscreenKeyboard.show(true)
                }
            } else {
                passwordInput.text = localFile.password
            }
        }
    }

    private var selectDoggoUi: StageScreenUI? = null

    fun setSelectDoggoUi(selectDoggoUi: StageScreenUI) {
        this.selectDoggoUi = selectDoggoUi
    }

    override fun onShow() {
        // Showing the login panel always counts as logged out.
        GlobalState.isLoggedIn = false

        loadSavedUsernamePassword()

        errorMessage.setText("")

        passwordInput.isPasswordMode = true
        passwordShowButton.setText("Show")
        // A password loaded from the saved file starts as not revealable; an empty field allows
        // reveal right away.
        allowShowPassword = passwordInput.text.isEmpty()
    }

    override fun onHide() {
    }

    /**
     * Passes frame time to the two animated buttons; other actors need no ticking.
     */
    override fun timePassed(delta: Float) {
        shirt.timePassed(delta)
        discord.timePassed(delta)
    }
}
