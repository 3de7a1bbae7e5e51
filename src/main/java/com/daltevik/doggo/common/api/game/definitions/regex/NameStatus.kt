/*
 * The results checkName can return; GOOD means every check passed.
 */
package com.daltevik.doggo.common.api.game.definitions.regex

enum class NameStatus {
    TOO_SHORT,
    TOO_LONG,
    CONTAINS_INVALID_CHAR,
    GOOD
}
