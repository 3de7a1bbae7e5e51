/*
 * Gives each stat a phrase for speaking, spelling HP and MP letter by letter.
 */
package com.daltevik.doggo.common.api.game.definitions.item

fun Stat.speakingText() : String {
    return when(this) {
        Stat.HP -> "h p"
        Stat.MP -> "m p"
        Stat.ATTACK -> "attack"
        Stat.MAGIC -> "magic"
        Stat.DEFENSE -> "defense"
    }
}
