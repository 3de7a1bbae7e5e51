/*
 * Battle difficulty levels, each displayed in capitalized form.
 */
package com.daltevik.doggo.common.api.game.definitions.battle

enum class Difficulty {
    EASY,
    MEDIUM,
    HARD,
    IMPOSSIBLE;


    /**
     * Keeps the first letter and lowercases the rest, so IMPOSSIBLE becomes "Impossible".
     */
    override fun toString(): String {
        return name.first() + name.substring(1).lowercase()
    }
}
