/*
 * Checks a name in a fixed order, length bounds first and characters last, and returns the first
 * failure it finds.
 */
package com.daltevik.doggo.common.api.game.definitions.regex

import kotlin.text.Regex

const val maxNameLength = 36
const val minNameLength = 3

val nameRegex = Regex("^[a-zA-Z_0-9]*$")

fun checkName(name: String): NameStatus {
    if (name.length < minNameLength) {
        return NameStatus.TOO_SHORT
    }

    if (name.length > maxNameLength) {
        return NameStatus.TOO_LONG
    }

    // Only ASCII letters, digits and underscore match, so "dog-1" returns CONTAINS_INVALID_CHAR.
    if (!nameRegex.matches(name)) {
        return NameStatus.CONTAINS_INVALID_CHAR
    }

    return NameStatus.GOOD
}
