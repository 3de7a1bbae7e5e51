/*
 * Bundles a coordinate queue, a set of seen coordinates and a coordinate list, each preallocated
 * so callers can reuse them.
 */
package com.daltevik.doggo.screens.play.character.enemy

import java.util.ArrayDeque
import java.util.ArrayList
import java.util.HashSet

import kotlin.Pair

class PathFindingContainer {
    val locationsToCheck = ArrayDeque<Pair<Int, Int>>(32)
    val checkedLocations = HashSet<Pair<Int, Int>>(64)
    val firstMoveMemo = ArrayList<Pair<Int, Int>>(32)
}
