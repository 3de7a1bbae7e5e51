/*
 * Enumerates dog colors; toString returns each one's display label, so BROWN prints as Brown.
 */
package com.daltevik.doggo.common.api.game.models.doggo.definitions

enum class DoggoColor(
    val display: String,
) {
    BLACK("Black"),
    BRINDLE("Brindle"),
    BROWN("Brown"),
    CHOCOLATE("Chocolate"),
    CREAM("Cream"),
    FAWN("Fawn"),
    GRAY("Gray"),
    RED("Red"),
    WHITE("White"),
    YELLOW("Yellow"),
    ;

    override fun toString() = display
}
