/*
 * Tower themes, each carrying a lowercase directory name for its files.
 */
package com.daltevik.doggo.common.api.game.websockets.models.common.floor

enum class Tower(val fileDir: String) {
    STONE("stone"),
    STEEL("steel"),
    OBSIDIAN("obsidian"),
    EBONFIRE("ebonfire");

    /**
     * Capitalizes only the first letter, so EBONFIRE prints as Ebonfire.
     */
    override fun toString(): String {
        return name.first() + name.substring(1).lowercase()
    }
}
