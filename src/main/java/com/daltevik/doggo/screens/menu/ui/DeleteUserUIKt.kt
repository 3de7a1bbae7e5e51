/*
 * Declares the shared pattern a deletion code must match: exactly six characters, each 0-9 or A-F.
 */
@file:JvmName("DeleteUserUIKt")

package com.daltevik.doggo.screens.menu.ui

internal val validCode = "^[0-9A-F]{6}$".toRegex()
