/*
 * Drives a three-step password reset inside one stage screen: request a reset email, enter the
 * code, then set a new password. Each step is a freshly built Table, and only one is on the stage
 * at a time, tracked by currentActor. Button clicks validate input, start loading and call a
 * controller. The controller's error callback writes to the shared errorMessage label, and its
 * success callback swaps in the next table. The username and resetCode fields carry values from
 * the verify step to the change-password step, so verifying must happen before changing.
 */
package com.daltevik.doggo.screens.menu.ui

import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.ui.TextField
import com.badlogic.gdx.utils.Align
import com.daltevik.bsc.controller.password.ChangePasswordController
import com.daltevik.bsc.controller.password.CheckPasswordResetCodeController
import com.daltevik.bsc.controller.password.CreatePasswordResetCodeController
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.screens.menu.controller.UserInputChecks
import com.daltevik.doggo.views.StageScreen
import com.daltevik.doggo.views.StageScreenUI
import com.daltevik.doggo.views.actor.compound.createBackButton
import com.daltevik.doggo.views.actor.generic.DoggoLabel
import com.daltevik.doggo.views.actor.generic.DoggoTextButton
import com.daltevik.doggo.views.actor.util.addClickListener

class ForgotPasswordUI(stageScreen: StageScreen) : StageScreenUI(stageScreen) {
    /**
     * Shown by the back button; while null, pressing back does nothing.
     */
    private var backUi: StageScreenUI? = null
    /**
     * Shown after a successful password change; while null, that success only hides this UI.
     */
    private var successUi: StageScreenUI? = null

    fun setBackUi(backUi: StageScreenUI) {
        this.backUi = backUi
    }

    fun setSuccessUi(successUi: StageScreenUI) {
        this.successUi = successUi
    }

    /**
     * The first lambda is the error path and the second is the success path; success replaces the
     * request table with the verify table.
     */
    private val sendEmailController = CreatePasswordResetCodeController(stageScreen, { errorMsg ->
        stageScreen.endLoading()
        errorMessage.setText(errorMsg)
    }, {
        stageScreen.endLoading()
        // The old table leaves both allActors and the stage before the new one is added, so
        // exactly one step table stays visible.
        allActors.remove(currentActor)
        currentActor?.remove()
        val verifyTable = verifyTable()
        allActors.add(verifyTable)
        stageScreen.stage.addActor(verifyTable)
        currentActor = verifyTable
    })

    /**
     * On success, the code is accepted and the screen moves to the new-password table.
     */
    private val checkResetCodeController = CheckPasswordResetCodeController(stageScreen, { errorMsg ->
        stageScreen.endLoading()
        errorMessage.setText(errorMsg)
    }, {
        stageScreen.endLoading()
        allActors.remove(currentActor)
        currentActor?.remove()
        val resetPasswordTable = resetPasswordTable()
        allActors.add(resetPasswordTable)
        stageScreen.stage.addActor(resetPasswordTable)
        currentActor = resetPasswordTable
    })

    /**
     * On success, this UI hides itself before successUi is shown.
     */
    private val changePasswordController =
        ChangePasswordController(stageScreen, { errorMsg ->
            stageScreen.endLoading()
            errorMessage.setText(errorMsg)
        }, {
            stageScreen.endLoading()
            hide()
            successUi?.show()
        })

    /**
     * A single label is reused by every step table, so any callback can report errors on whichever
     * table is showing; wrapping keeps long messages inside the 154-wide table.
     */
    private val errorMessage = DoggoLabel.create("", assets.skin, style = "red").apply {
        setFontScale(1.4f); wrap = true
    }

    private val title = DoggoLabel.create("Forgot Password", assets.skin).apply {
        setFontScale(2f); pack()
    }

    /**
     * Set by the send and verify clicks and read later by the change-password click; onHide does
     * not clear them.
     */
    private var username = ""
    private var resetCode = ""

    /**
     * Holds the step table currently on the stage, so the next transition or onHide can remove it.
     */
    private var currentActor: Actor? = null

    // The actors used by multiple states
    private val sendEmailButton = DoggoTextButton("Reset Password", assets.font14Skin).apply {
        stageScreen.stage.unfocusAll()
        addClickListener(stageScreen) {
            // Surrounding spaces are dropped before the username check, so "  bob " is sent as
            // "bob".
            username = usernameInput.text.trim()
            // If the username isn't valid, stop here
            if (!UserInputChecks.usernameCheck(username, errorMessage)) return@addClickListener

            beginLoading()

            // Attempts to send the email for the reset code
            sendEmailController.createPasswordResetCode(username)
        }
    }
    private val usernameInput = TextField("", assets.skin).apply {
        setTextFieldListener { _, _ ->
            // Once user starts typing, the error message is removed
            errorMessage.setText("")
        }
    }

    private val alreadyHaveCodeButton = DoggoTextButton("I have a code", assets.font14Skin).apply {
        stageScreen.stage.unfocusAll()
        // Skips the email step, and the new table asks for both the username and the code.
        addClickListener { // If the user already has a reset code, they go straight to the second state
            errorMessage.setText("")
            allActors.remove(currentActor)
            currentActor?.remove()
            val alreadyHaveCodeTable = alreadyHaveCodeTable()
            allActors.add(alreadyHaveCodeTable)
            stageScreen.stage.addActor(alreadyHaveCodeTable)
            currentActor = alreadyHaveCodeTable
        }
    }
    private val checkResetCodeButton = DoggoTextButton("Verify Code", assets.font14Skin).apply {
        stageScreen.stage.unfocusAll()
        addClickListener(stageScreen) {
            // Read again here because the username may have been typed in the already-have-a-code
            // table; the same TextField instance backs both tables.
            username = usernameInput.text.trim()
            // Uppercased before matching, so typing " ab12 " is checked and sent as "AB12".
            resetCode = resetCodeInput.text.trim().uppercase()

            if(!validCode.matches(resetCode)){
                errorMessage.setText("Invalid reset code. Please check your code again.")
                return@addClickListener
            }

            beginLoading()
            checkResetCodeController.checkPasswordResetCode(username, resetCode)
        }
    }
    private val resetCodeInput = TextField("", assets.skin).apply {
        setTextFieldListener { _, _ ->
            // Once user starts typing, the error message is removed
            errorMessage.setText("")
        }
    }

    private val changePasswordButton = DoggoTextButton("Change Password", assets.font14Skin).apply {
        stageScreen.stage.unfocusAll()
        addClickListener(stageScreen) {
            // Unlike the username and code, the password is not trimmed, so leading or trailing
            // spaces count.
            val password = passwordInput.text

            if (!UserInputChecks.passwordCheck(password, errorMessage)) return@addClickListener

            beginLoading()

            // Uses the username and resetCode stored by the last verify click, not the current
            // field contents.
            changePasswordController.resetPassword(username, resetCode, password)
        }
    }
    private val passwordInput = TextField("", assets.skin).apply {
        // Characters are shown as '*' while typing.
        setPasswordCharacter('*'); isPasswordMode = true
        setTextFieldListener { _, _ ->
            // Once user starts typing, the error message is removed
            errorMessage.setText("")
        }
    }

    /**
     * First step. The blank labels act as vertical spacers, and a font scale of 5 gives a tall top
     * gap. The table spans x 33 to 187 with its content pinned to the top.
     */
    private fun requestTable() = Table().apply {
        top()
        setPosition(33f, 0f)
        setSize(154f, 452f)

        val sendEmailDescription = DoggoLabel.create(
            "An email will be sent to the email address associated with the username."
        , assets.font14Skin).apply { wrap = true }

        add(Label(" ", assets.skin).apply { setFontScale(5f) }); row()
        add(title); row()
        // expandX().fillX() on the new row lets the following cell take the full table width, so
        // the wrapped description breaks at 154 rather than at its preferred width.
        add(Label(" ", assets.skin)); row().expandX().fillX()
        add(sendEmailDescription).align(Align.left); row()
        add(Label(" ", assets.skin)); row()
        add(Label("Username:", assets.font14Skin)).align(Align.left); row().expandX().fillX()
        add(usernameInput); row()
        add(Label(" ", assets.skin).apply { setFontScale(2f) }); row()
        // The cell is 15% wider than the button's packed width, so a 100-wide button gets a
        // 115-wide cell.
        add(sendEmailButton).width(sendEmailButton.width * 1.15f); row()
        add(Label(" ", assets.skin).apply { setFontScale(1f) }); row()
        add(alreadyHaveCodeButton).width(alreadyHaveCodeButton.width * 1.15f); row()
        add(Label(" ", assets.skin)); row().expandX().fillX()
        add(errorMessage).align(Align.left)
    }

    /**
     * Second step after the email is sent; only the code is asked for, because username keeps the
     * value from the request step.
     */
    private fun verifyTable() = Table().apply {
        top()
        setPosition(33f, 0f)
        setSize(154f, 452f)

        val verifyCodeDescription = DoggoLabel.create(
            "Please check your email for your reset code to reset your password.",
            assets.font14Skin
        ).apply { wrap = true }

        add(Label(" ", assets.skin).apply { setFontScale(5f) }); row()
        add(title); row()
        add(Label(" ", assets.skin)); row().expandX().fillX()
        add(verifyCodeDescription).align(Align.left); row()
        add(Label(" ", assets.skin)); row()
        add(Label("Reset Code:", assets.font14Skin)).align(Align.left); row().expandX().fillX()
        add(resetCodeInput); row()
        add(Label(" ", assets.skin).apply { setFontScale(2f) }); row()
        add(checkResetCodeButton).width(checkResetCodeButton.width * 1.15f); row()
        add(Label(" ", assets.skin)); row().expandX().fillX()
        add(errorMessage).align(Align.left)
    }

    /**
     * Final step; it holds just the new-password field.
     */
    private fun resetPasswordTable() = Table().apply {
        top()
        setPosition(33f, 0f)
        setSize(154f, 452f)

        val resetPasswordDescription = DoggoLabel.create(
            "Reset code accepted. Please enter your new password.",
            assets.font14Skin
        ).apply { wrap = true }

        add(Label(" ", assets.skin).apply { setFontScale(5f) }); row()
        add(title); row()
        add(Label(" ", assets.skin)); row().expandX().fillX()
        add(resetPasswordDescription).align(Align.left); row()
        add(Label(" ", assets.skin)); row()
        add(Label("New Password:", assets.font14Skin)).align(Align.left); row().expandX().fillX()
        add(passwordInput); row()
        add(Label(" ", assets.skin).apply { setFontScale(2f) }); row()
        add(changePasswordButton).width(changePasswordButton.width * 1.15f); row()
        add(Label(" ", assets.skin)); row().expandX().fillX()
        add(errorMessage).align(Align.left)
    }

    /**
     * Variant of the verify step for users who already have a code; both the username and the code
     * are entered here.
     */
    private fun alreadyHaveCodeTable() = Table().apply {
        top()
        setPosition(33f, 0f)
        setSize(154f, 452f)

        val alreadyHaveCodeDescription = DoggoLabel.create(
            "Please input your username and your reset code.",
            assets.font14Skin
        ).apply { wrap = true }

        add(Label(" ", assets.skin).apply { setFontScale(5f) }); row()
        add(title); row()
        add(Label(" ", assets.skin)); row().expandX().fillX()
        add(alreadyHaveCodeDescription).align(Align.left); row()
        add(Label(" ", assets.skin)); row()
        add(Label("Username:", assets.font14Skin)).align(Align.left); row().expandX().fillX()
        add(usernameInput); row()
        add(Label(" ", assets.skin)); row()
        add(Label("Reset Code:", assets.font14Skin)).align(Align.left); row().expandX().fillX()
        add(resetCodeInput); row()
        add(Label(" ", assets.skin).apply { setFontScale(2f) }); row()
        add(checkResetCodeButton).width(checkResetCodeButton.width * 1.15f); row()
        add(Label(" ", assets.skin)); row().expandX().fillX()
        add(errorMessage).align(Align.left)
    }

    /**
     * Builds a new request table on every show, so reopening this UI always starts at the first
     * step.
     */
    override fun onShow() {
        val sendEmailTable = requestTable()
        allActors.add(sendEmailTable)
        stageScreen.stage.addActor(sendEmailTable)
        currentActor = sendEmailTable
    }

    /**
     * No per-frame work; every change is driven by clicks and controller callbacks.
     */
    override fun timePassed(timeDiff: Float) {}

    /**
     * Removes whichever step table is current and clears the error text and all three inputs, so
     * the next show starts empty.
     */
    override fun onHide() {
        currentActor?.remove()
        allActors.remove(currentActor)
        errorMessage.setText("")
        usernameInput.text = ""
        passwordInput.text = ""
        resetCodeInput.text = ""
    }

    init {
        // The back button is created once, at construction, and delegates to backUi, which is read
        // when it is clicked.
        createBackButton(false) {
            backUi?.show()
        }
    }
}
