/*
 * Pairs a queue of cells still to visit with a set of visited cells.
 */
package com.daltevik.doggo.screens.play.character.enemy

import java.util.ArrayDeque
import java.util.HashSet

class CheckLocationsContainer{
    val locationsToCheck = ArrayDeque<Pair<Int, Int>>(32)
    val checkedLocations = HashSet<Pair<Int, Int>>(64)
}
