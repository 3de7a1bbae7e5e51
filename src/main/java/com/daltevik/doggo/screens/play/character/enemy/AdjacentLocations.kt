/*
 * Collects every grid cell reachable from a start cell in at most distance steps, using a
 * breadth-first walk over four neighbours, or eight with diagonals, and returns them with the
 * start cell first.
 */
package com.daltevik.doggo.screens.play.character.enemy

fun adjacentLocations(location: Pair<Int, Int>, includeDiagonals: Boolean = false, distance: Int = 1):List<Pair<Int, Int>>{
    // Zero or negative distance yields only the start cell.
    if(distance < 1)
        return listOf(location)

    val allAdjacent = mutableSetOf(location)

    val locationsToCheck = ArrayDeque<Pair<Pair<Int, Int>, Int>>()
    locationsToCheck.add(location to 0)

    val checked = mutableSetOf(location)
    val checkLocations = mutableListOf(Pair(-1, 0), Pair(1, 0), Pair(0, -1), Pair(0, 1))
    if(includeDiagonals){
        checkLocations.addAll(listOf(Pair(-1, -1), Pair(-1,1), Pair(1,-1), Pair(1, 1)))
    }

    while(locationsToCheck.isNotEmpty()){
        val nextLocation = locationsToCheck.removeFirst()
        // Cells at the step limit are kept but not expanded, so distance 1 gives 5 cells, or 9
        // with diagonals, and distance 2 without diagonals gives 13.
        if(nextLocation.second < distance){
            for(checkLocation in checkLocations){
                val newLocation = Pair(nextLocation.first.first + checkLocation.first, nextLocation.first.second + checkLocation.second)
                if(newLocation !in checked){
                    checked.add(newLocation)
                    allAdjacent.add(newLocation)
                    locationsToCheck.add(newLocation to nextLocation.second + 1)
                }
            }
        }
    }
    return allAdjacent.toList()
}
