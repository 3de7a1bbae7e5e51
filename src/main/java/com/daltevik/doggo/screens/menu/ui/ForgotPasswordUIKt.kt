/*
 * Holds, as private file-level constants, the same description texts that the table builders in
 * ForgotPasswordUI pass to their labels.
 */
@file:JvmName("ForgotPasswordUIKt")

package com.daltevik.doggo.screens.menu.ui

private const val alreadyHaveCodeDescription = "Please input your username and your reset code."
private const val verifyCodeDescription = "Please check your email for your reset code to reset your password."
private const val sendEmailDescription =
    "An email will be sent to the email address associated with the username."
private const val resetPasswordDescription =
    "Reset code accepted. Please enter your new password."
