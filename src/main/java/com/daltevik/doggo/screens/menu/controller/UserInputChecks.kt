/*
 * Validates the username, password and email fields of the account forms. Each check returns true
 * when the input is acceptable. Otherwise it writes a matching error message into the given label
 * and returns false, and the label is not touched on success.
 */
package com.daltevik.doggo.screens.menu.controller

import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.daltevik.doggo.common.api.game.definitions.regex.NameStatus
import com.daltevik.doggo.common.api.game.definitions.regex.PasswordStatus
import com.daltevik.doggo.common.api.game.definitions.regex.checkName
import com.daltevik.doggo.common.api.game.definitions.regex.checkPassword

private const val usernameTooShortError =
    "Your username must contain at least 3 characters."
private const val usernameTooLongError =
    "Your username must contain at most 36 characters."
private const val usernameContainsInvalidCharError =
    "Your username must only contain letters, numbers, or underscore symbols."

private const val passwordTooShortError =
    "Your password must contain at least 6 characters."
private const val passwordTooLongError =
    "Your password must contain at most 36 characters."

private const val emailFormatError = "Please enter a valid email."

object UserInputChecks {
    /**
     * Length and character rules come from the shared checkName, the same one used for doggo
     * names, so only the messages differ.
     */
    fun usernameCheck(username: String, errorMessage: Label): Boolean {
        when (checkName(username)) {
            NameStatus.TOO_SHORT -> errorMessage.setText(usernameTooShortError)
            NameStatus.TOO_LONG -> errorMessage.setText(usernameTooLongError)
            NameStatus.CONTAINS_INVALID_CHAR -> errorMessage.setText(
                usernameContainsInvalidCharError)
            NameStatus.GOOD -> return true
        }

        return false
    }

    fun passwordCheck(password: String, errorMessage: Label): Boolean {
        when (checkPassword(password)) {
            PasswordStatus.TOO_SHORT -> errorMessage.setText(passwordTooShortError)
            PasswordStatus.TOO_LONG -> errorMessage.setText(passwordTooLongError)
            PasswordStatus.GOOD -> return true
        }

        return false
    }

    // A blank email is accepted, as the email is optional
    fun emailCheck(email: String, errorMessage: Label): Boolean {
        if (email.isBlank()) return true

        if (!email.matches(Regex("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,6}$"))) {
            errorMessage.setText(emailFormatError)
            return false
        }

        return true
    }
}
