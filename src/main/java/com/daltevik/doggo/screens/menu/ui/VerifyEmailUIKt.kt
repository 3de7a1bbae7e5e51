package com.daltevik.doggo.screens.menu.ui

private const val description = "Please check your email for a verification code."

/**
 * Exactly six upper-case hex digits, e.g. "0A3F9C". Lower case fails, which is why input is
 * upper-cased first.
 */
internal val validCode = Regex("^[0-9A-F]{6}$")
