/*
 * Checks only that a password is 6 to 36 characters long, so any character is accepted and "abc!"
 * returns TOO_SHORT.
 */
package com.daltevik.doggo.common.api.game.definitions.regex

const val maxPasswordLength = 36
const val minPasswordLength = 6

fun checkPassword(password: String): PasswordStatus {
    if (password.length < minPasswordLength) {
        return PasswordStatus.TOO_SHORT
    }

    if (password.length > maxPasswordLength) {
        return PasswordStatus.TOO_LONG
    }

    return PasswordStatus.GOOD
}
