/*
 * Builds a scene2d account-creation form from a username, a password and an optional email, checks
 * each locally, then sends a claim request through ClaimUserController. Every text field clears
 * the one shared error label when edited. The submit handler runs the checks in order and stops at
 * the first failure, then starts a loading state that the controller's callback ends. On "success"
 * the credentials are saved locally and in inputUsername/inputPassword, this UI hides, and the
 * SelectDoggoUI given to setBackUi is refreshed and shown.
 */
package com.daltevik.doggo.screens.menu.ui

import com.badlogic.gdx.Input.Keys
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.InputListener
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.ui.TextField
import com.badlogic.gdx.utils.Align
import com.daltevik.bsc.controller.user.ClaimUserController
import com.daltevik.bsc.controller.user.inputPassword
import com.daltevik.bsc.controller.user.inputUsername
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.common.api.game.models.user.PostClaimUserRequest
import com.daltevik.doggo.local.localFile
import com.daltevik.doggo.screens.menu.controller.UserInputChecks
import com.daltevik.doggo.views.StageScreen
import com.daltevik.doggo.views.StageScreenUI
import com.daltevik.doggo.views.actor.compound.createBackButton
import com.daltevik.doggo.views.actor.generic.DoggoLabel
import com.daltevik.doggo.views.actor.generic.DoggoTextButton
import com.daltevik.doggo.views.actor.util.addClickListener
import com.daltevik.doggo.views.actor.util.triggerClicked

class ClaimUserUI(stageScreen: StageScreen): StageScreenUI(stageScreen) {

    /**
     * Stays null until setBackUi is called; the success path and the back button both use ?. on
     * it, so without it they show nothing.
     */
    private var backUi: SelectDoggoUI? = null

    /**
     * One label carries both local check failures and server errors, so any later edit to a field
     * wipes whichever message is showing.
     */
    private val errorMessage = DoggoLabel.create("", assets.skin, style = "red")
        .apply {
            setFontScale(1.4f)
            wrap = true
        }

    private val usernameInput = TextField("", assets.skin).apply {
        setTextFieldListener { _, _ -> errorMessage.setText("") }
    }

    private val passwordInput = TextField("", assets.skin).apply {
        setPasswordCharacter('*')
        isPasswordMode = true
        setTextFieldListener { _, _ -> errorMessage.setText("") }
    }

    /**
     * The button text names what the next click does: "Show" while the password is masked, "Hide"
     * while it is plain.
     */
    private val passwordShowButton: DoggoTextButton = DoggoTextButton("Show", assets.font14Skin).apply {
        addClickListener(stageScreen) {
            if (passwordInput.isPasswordMode) {
                passwordInput.isPasswordMode = false
                this.setText("Hide")
            } else {
                passwordInput.isPasswordMode = true
                this.setText("Show")
            }
        }
    }

    private val emailInput = TextField("", assets.skin).apply {
        setTextFieldListener { _, _ -> errorMessage.setText("") }
        // Enter in the email field, the last one, submits the form; submitButton is only read when
        // a key arrives, after construction has set it.
        addListener(object : InputListener() {
            override fun keyDown(event: InputEvent, keycode: Int): Boolean {
                if (keycode == Keys.ENTER) {
                    submitButton.triggerClicked()
                }
                // Returns true for every key, not just Enter, so each key-down is reported as
                // handled.
                return true
            }
        })
    }

    private val submitButton = DoggoTextButton("Submit", assets.skin).apply {
        label.setFontScale(1.4f)
        pack()
    }

    init {
        val topText = DoggoLabel.create("Create Account", assets.skin)
            .apply {
                setFontScale(2f)
            }

        val usernameText = DoggoLabel.create("Username:", assets.font14Skin)
        val passwordText = DoggoLabel.create("Password:", assets.font14Skin)
        val emailText = DoggoLabel.create("Email (optional):", assets.font14Skin)

        submitButton.addClickListener(stageScreen) {
            // Keyboard focus is dropped and the old message cleared before a new attempt, so only
            // this attempt's error can show.
            stageScreen.stage.unfocusAll()
            errorMessage.setText("")

            // Each check is handed errorMessage; the first one that fails ends the handler before
            // any request is built.
            if (!UserInputChecks.usernameCheck(usernameInput.text, errorMessage)) {
                return@addClickListener
            }
            if (!UserInputChecks.passwordCheck(passwordInput.text, errorMessage)) {
                return@addClickListener
            }
            if (!UserInputChecks.emailCheck(emailInput.text, errorMessage)) {
                return@addClickListener
            }
            // endLoading runs before the response is judged, so loading ends on failure as well as
            // success.
            ClaimUserController(stageScreen) { response ->
                this.endLoading()
                if (responseCheck(response)) {
                    localFile.saveUsernamePassword(usernameInput.text, passwordInput.text, false)
                    inputUsername = usernameInput.text
                    inputPassword = passwordInput.text
                    this.hide()
                    backUi?.let {
                        it.refreshUser()
                        it.show()
                    }
                }
            }.claimUser(
                PostClaimUserRequest(
                    newUsername = usernameInput.text.lowercase(),
                    password = passwordInput.text,
                    email = emailInput.text.ifBlank { null },
                )
            )
            // Loading begins only after claimUser has been called; the callback's endLoading pairs
            // with it.
            this.beginLoading()
        }

        // Two-column layout: blank labels with scaled fonts act as vertical spacers, and
        // colspan(2) makes a row span both columns.
        val backTable = Table().apply {
            top()
            this.setPosition(33f, 0f)
            setSize(154f, 452f)
            add(Label(" ", assets.skin).apply { setFontScale(3f) }); row()
            add(topText).colspan(2); row()
            add(Label(" ", assets.skin).apply { setFontScale(1.2f) }); row()

            add(usernameText).align(Align.left).colspan(2).padBottom(1f); row().expandX().fillX()
            add(usernameInput).colspan(2); row()

            add(Label(" ", assets.skin)); row()

            add(passwordText).align(Align.left)
            add(passwordShowButton)
                .align(Align.right)
                .width(passwordShowButton.width * 1.1f)
                .height(passwordShowButton.height * 0.8f); row().expandX().fillX()
            add(passwordInput).colspan(2); row()

            add(Label(" ", assets.skin)); row()

            add(emailText).align(Align.left).colspan(2).padBottom(1f); row().expandX().fillX()
            add(emailInput).colspan(2); row()

            add(Label(" ", assets.skin).apply { setFontScale(3.5f) }); row()

            // The table width is 154, so the button is 77 wide.
            add(submitButton).width(this.width * 0.5f).colspan(2); row()
            add(Label(" ", assets.skin)); row().expandX().fillX()

            add(errorMessage).align(Align.left).colspan(2)
        }

        allActors += backTable

        createBackButton() {
            backUi?.show()
        }
    }

    /**
     * Maps the response text to a message and returns true only for "success"; an unknown reply
     * such as "timeout" shows genericError followed by "timeout".
     */
    private fun responseCheck(message: String): Boolean {
        if (message == "user already exists") {
            errorMessage.setText(assets.copy.usernameAlreadyExistsError)
            return false
        }
        if (message == "email already in use") {
            errorMessage.setText(assets.copy.emailAlreadyInUseError)
            return false
        }
        if (message != "success") {
            errorMessage.setText(assets.copy.genericError + message)
            return false
        }
        return true
    }

    fun setBackUi(backUi: SelectDoggoUI) {
        this.backUi = backUi
    }

    /**
     * Clears every field and the error on each show, so nothing from an earlier attempt remains;
     * focus and the on-screen keyboard go to the username field.
     */
    override fun onShow() {
        usernameInput.text = ""
        passwordInput.text = ""
        emailInput.text = ""
        errorMessage.setText("")
        stageScreen.stage.keyboardFocus = usernameInput
        usernameInput.onscreenKeyboard.show(true)
    }

    override fun onHide() {}

    override fun timePassed(delta: Float) {}
}
