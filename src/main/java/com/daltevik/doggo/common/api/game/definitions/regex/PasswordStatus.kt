/*
 * The results checkPassword can return, which cover length only.
 */
package com.daltevik.doggo.common.api.game.definitions.regex

enum class PasswordStatus {
    TOO_SHORT,
    TOO_LONG,
    GOOD,
}
