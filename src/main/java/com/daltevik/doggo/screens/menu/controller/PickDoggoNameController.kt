/*
 * Checks a proposed doggo name against the user's existing doggos, a list of inappropriate words
 * and the shared name format rules, writing the first failure's message into the given label.
 */
package com.daltevik.doggo.screens.menu.controller

import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.daltevik.doggo.common.api.game.definitions.regex.NameStatus
import com.daltevik.doggo.common.api.game.definitions.regex.checkName
import com.daltevik.doggo.common.api.inappropriateWords
import com.daltevik.doggo.global.GlobalState

private const val doggoNameTooShortError =
    "Your doggo name must contain at least 3 characters."
private const val doggoNameTooLongError =
    "Your doggo name must contain at most 36 characters."
private const val doggoNameContainsInvalidCharError =
    "Your doggo name must only contain letters, numbers, or underscore symbols."

private const val doggoNameDuplicatedError = "Doggo name already exists."
private const val doggoNameInappropriateError = "Please select a different doggo name."

class PickDoggoNameController {
    /**
     * Checks run in order: duplicates (only when logged in), then inappropriate words, then
     * format. The first failure sets the label text and returns false, and true is returned only
     * for NameStatus.GOOD.
     */
    fun checkDoggoName(name: String, errorMessage: Label): Boolean {
        if (GlobalState.isLoggedIn) {
            GlobalState.user.doggos.forEach {
                // The input is lowercased before comparing, so "Rex" is compared as "rex" against
                // each stored name.
                if (it.doggoName == name.lowercase()) {
                    errorMessage.setText(doggoNameDuplicatedError)
                    return false
                }
            }
        }

        inappropriateWords.forEach {
            // A word matches anywhere inside the lowercased name, not only as the whole name.
            if (name.lowercase().contains(it)) {
                errorMessage.setText(doggoNameInappropriateError)
                return false
            }
        }

        when (checkName(name)) {
            NameStatus.TOO_SHORT -> errorMessage.setText(doggoNameTooShortError)
            NameStatus.TOO_LONG -> errorMessage.setText(doggoNameTooLongError)
            NameStatus.CONTAINS_INVALID_CHAR -> errorMessage.setText(doggoNameContainsInvalidCharError)
            NameStatus.GOOD -> return true
        }
        return false
    }
}
