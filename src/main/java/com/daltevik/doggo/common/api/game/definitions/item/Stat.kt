/*
 * Lists the five stats, each with a short display label.
 */
package com.daltevik.doggo.common.api.game.definitions.item

enum class Stat(val display: String) {
    HP("HP"), MP("MP"),
    ATTACK("ATK"), MAGIC("MAG"), DEFENSE("DEF")
}
