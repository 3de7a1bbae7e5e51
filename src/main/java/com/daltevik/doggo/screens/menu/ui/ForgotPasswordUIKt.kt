@file:JvmName("ForgotPasswordUIKt")

package com.daltevik.doggo.screens.menu.ui

/**
 * Exactly six uppercase hex digits, e.g. "0F3A9C". Lowercase fails, so callers uppercase first.
 */
internal val validCode = "^[0-9A-F]{6}\$".toRegex()

private const val alreadyHaveCodeDescription = "Please input your username and your reset code."
private const val verifyCodeDescription = "Please check your email for your reset code to reset your password."
private const val sendEmailDescription =
    "An email will be sent to the email address associated with the username."
private const val resetPasswordDescription =
    "Reset code accepted. Please enter your new password."
