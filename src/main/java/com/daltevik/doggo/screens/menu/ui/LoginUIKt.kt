/*
 * Declares private plain-text constants with the same text as the two mapped messages in
 * LoginUI.showError.
 */
@file:JvmName("LoginUIKt")

package com.daltevik.doggo.screens.menu.ui

import org.intellij.lang.annotations.Language

@Language("txt")
private const val noUsernameError = "Username not found."

@Language("txt")
private const val incorrectPasswordError = "Password incorrect."
