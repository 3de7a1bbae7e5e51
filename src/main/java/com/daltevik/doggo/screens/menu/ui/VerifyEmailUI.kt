/*
 * Collects an email verification code, checks its format locally and submits it through
 * VerifyEmailController. On Submit or Enter, the text is trimmed and uppercased and must fully
 * match validCode; otherwise a red error appears and nothing is sent. A valid code is sent to the
 * controller and a loading state begins. The controller's first callback ends loading and shows
 * the returned error. The second ends loading, marks the user's email as verified, refreshes
 * selectDoggoUi, hides this UI and shows successUi. backUi and successUi are supplied through
 * setters after construction, and while null the matching navigation shows nothing.
 */
package com.daltevik.doggo.screens.menu.ui

import com.badlogic.gdx.Input.Keys
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.InputListener
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.ui.TextField
import com.badlogic.gdx.utils.Align
import com.daltevik.bsc.controller.password.VerifyEmailController
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.views.StageScreen
import com.daltevik.doggo.views.StageScreenUI
import com.daltevik.doggo.views.actor.compound.createBackButton
import com.daltevik.doggo.views.actor.generic.DoggoLabel
import com.daltevik.doggo.views.actor.generic.DoggoTextButton
import com.daltevik.doggo.views.actor.util.addClickListener
import com.daltevik.doggo.views.actor.util.triggerClicked

class VerifyEmailUI(stageScreen: StageScreen, selectDoggoUi: SelectDoggoUI) : StageScreenUI(stageScreen) {

    private val errorMessage: DoggoLabel

    private val controller: VerifyEmailController

    private val submitButton: DoggoTextButton

    private val inputField: TextField

    /**
     * Both stay null until the setters are called, so the back button and a successful
     * verification do nothing before then.
     */
    private var backUi: StageScreenUI? = null
    private var successUi: StageScreenUI? = null

    init {
        errorMessage = DoggoLabel.create("", assets.skin, style = "red").apply {
            setFontScale(1.4f)
            wrap = true
        }

        // The first lambda handles failure with a message, and the second handles success.
        controller = VerifyEmailController(stageScreen,
            {
                endLoading()
                errorMessage.setText(it)
            },
            {
                endLoading()
                // The global user is replaced by a copy with emailVerified set, rather than
                // changed in place.
                GlobalState.user = GlobalState.user.copy(emailVerified = true)
                selectDoggoUi.refreshUser()
                hide()
                successUi?.show()
            })

        // The listener can refer to inputField, which is assigned further down, because the lambda
        // only runs on a click after init has finished.
        submitButton = DoggoTextButton("Submit", assets.font14Skin).apply {
            addClickListener(stageScreen) {
                val userInput = inputField.text.trim().uppercase()
                // For example, " ab12 " becomes "AB12" before the check. A bad format returns
                // early, so no request is sent and loading never starts.
                if (!verifyInput(userInput)) return@addClickListener
                controller.verifyEmail(userInput)
                stageScreen.beginLoading()
            }
        }

        inputField = TextField("", assets.font14Skin).apply {
            // Any edit to the field clears the previous error.
            setTextFieldListener { _, _ -> errorMessage.setText("") }
            addListener(object : InputListener() {
                override fun keyDown(event: InputEvent, keycode: Int): Boolean {
                    if (keycode == Keys.ENTER) {
                        submitButton.triggerClicked()
                    }
                    // Returning true for every key marks each key event as handled by the field.
                    return true
                }
            })
        }

        createBackButton { backUi?.show() }
        val title = DoggoLabel.create("Verify Email", assets.skin).apply {
            setFontScale(2f)
            pack()
        }
        val description = DoggoLabel.create("Please check your email for a verification code.", assets.font14Skin).apply {
            wrap = true
        }
        val table = Table().apply {
            top()
            setPosition(33f, 0f)
            setSize(154f, 452f)
            add(Label(" ", assets.skin).apply { setFontScale(5f) })
            row()
            add(title)
            row()
            add(Label(" ", assets.skin).apply { setFontScale(3f) })
            row().expandX().fillX()
            add(description).align(Align.left)
            row()
            add(Label(" ", assets.skin))
            row().expandX().fillX()
            add(inputField)
            row()
            add(Label(" ", assets.skin).apply { setFontScale(3f) })
            row()
            add(submitButton).width(width * 0.5f)
            row()
            add(Label(" ", assets.skin))
            row().expandX().fillX()
            add(errorMessage).align(Align.left)
        }
        allActors.add(table)
    }

    /**
     * Regex.matches needs the whole string to match, so extra characters around a valid code make
     * it fail.
     */
    private fun verifyInput(input: String): Boolean {
        if (validCode.matches(input)) return true
        errorMessage.setText("Incorrect validation code format. Please check the code again.")
        return false
    }

    fun setBackUi(backUi: StageScreenUI) {
        this.backUi = backUi
    }

    fun setSuccessUi(successUi: StageScreenUI) {
        this.successUi = successUi
    }

    /**
     * Each visit starts with an empty field and no error. Focus and the on-screen keyboard go to
     * the field so the user can type at once.
     */
    override fun onShow() {
        inputField.text = ""
        errorMessage.setText("")
        stageScreen.stage.setKeyboardFocus(inputField)
        inputField.onscreenKeyboard.show(true)
    }

    override fun onHide() {}

    override fun timePassed(delta: Float) {}
}
