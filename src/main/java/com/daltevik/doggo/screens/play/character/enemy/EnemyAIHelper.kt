/*
 * Grid helpers shared by the enemy AIs: distances, turning a neighbouring tile into a move action,
 * choosing a target tile and breadth-first searches over walkable tiles. nonWallAdjacentLocations
 * is the legality filter that findDestination, findNextMoveToDestination and randomMove build on.
 * It returns neighbours in shuffled order, so equal choices come out random. The two searches
 * borrow per-thread containers and clear them before starting and before returning, so the next
 * call on the same thread starts empty.
 */
package com.daltevik.doggo.screens.play.character.enemy

import com.daltevik.doggo.common.api.game.definitions.battle.EnemyType
import com.daltevik.doggo.common.api.game.websockets.models.common.GameScreenAction
import com.daltevik.doggo.common.api.game.websockets.models.common.floor.TileType
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.screens.play.GameScreenState
import com.daltevik.doggo.screens.play.room.RoomItem
import kotlin.math.abs
import kotlin.random.Random

/**
 * Same four orthogonal offsets as ADJACENT_DIRS. They are used only by the door check in
 * nonWallAdjacentLocations.
 */
private val adjacentDirections = arrayOf(
    -1 to 0,
    1 to 0,
    0 to -1,
    0 to 1
)

private val ADJACENT_DIRS = arrayOf(
    Pair(-1, 0), Pair(1, 0),
    Pair(0, -1), Pair(0, 1)
)

private val DIAGONAL_DIRS = arrayOf(
    Pair(-1, -1), Pair(-1, 1),
    Pair(1, -1), Pair(1, 1)
)

/**
 * One reusable container per thread, so searches on different threads don't share queues.
 * closestLegalDestination uses this one and findNextMoveToDestination uses the one below.
 */
private val threadLocalCollections = object : ThreadLocal<CheckLocationsContainer>() {
    override fun initialValue(): CheckLocationsContainer {
        return CheckLocationsContainer()
    }
}

private val pathFindingCollections = object : ThreadLocal<PathFindingContainer>() {
    override fun initialValue(): PathFindingContainer {
        return PathFindingContainer()
    }
}

/**
 * Manhattan distance: (1,2) to (4,0) gives 3 + 2 = 5. A result of 1 means orthogonally adjacent.
 */
fun locationDistance(d1: Pair<Int, Int>, d2: Pair<Int, Int>): Int {
    return abs(d1.first - d2.first) + abs(d1.second - d2.second)
}

/**
 * Chebyshev distance, the larger axis gap: (1,2) to (4,0) gives max(3, 2) = 3.
 */
fun squareDistanceToDestination(d1: Pair<Int, Int>, d2: Pair<Int, Int>): Int {
    val x = abs(d1.first - d2.first)
    val y = abs(d1.second - d2.second)
    return if(x > y) x else y
}

/**
 * The x axis is checked first, so a diagonal target yields LEFT or RIGHT. A larger y means UP, and
 * a target with equal coordinates, including the enemy's own tile, yields DOWN.
 */
fun adjacentLocationToAction(enemy: RoomItem, location: Pair<Int, Int>): GameScreenAction {
    return when {
        enemy.location().first > location.first -> GameScreenAction.LEFT
        enemy.location().first < location.first -> GameScreenAction.RIGHT
        enemy.location().second < location.second -> GameScreenAction.UP
        else -> GameScreenAction.DOWN
    }
}

/**
 * Candidates are the legal tiles next to the local player, only while alive, and next to every
 * living, enabled participant in the enemy's room. The local player is not filtered by room.
 * Returns the candidate nearest by Manhattan distance, a random one among ties, or null when there
 * are no candidates.
 */
fun findDestination(enemy: IEnemy, gameState: GameScreenState): Pair<Int, Int>? {
    val currentLocation = enemy.location()
    val currentRoom = gameState.currentFloor.roomIdByLocation(currentLocation)
    
    val potentialDestinations = ArrayList<Pair<Int, Int>>()
    
    if(GlobalState.currentHp > 0){
        potentialDestinations.addAll(nonWallAdjacentLocations(gameState.player.location(), gameState, enemy))
    }
    
    gameState.multiplayerDisplay.displays.values
        .asSequence()
        .filter { !it.isDead() && !it.isDisabled() }
        .filter { gameState.currentFloor.roomIdByLocation(it.location()) == currentRoom }
        .forEach { potentialDestinations.addAll(nonWallAdjacentLocations(it.location(), gameState, enemy)) }
    
    if(potentialDestinations.isEmpty()) return null

    val closestDestinations = ArrayList<Pair<Int, Int>>(4)
    
    var bestDistance = Int.MAX_VALUE
    potentialDestinations.forEach { destination ->
        val distance = locationDistance(currentLocation, destination)
        if(distance < bestDistance){
            closestDestinations.clear()
            closestDestinations.add(destination)
            bestDistance = distance
        } else if(distance == bestDistance){
            closestDestinations.add(destination)
        }
    }

    return if (closestDestinations.isNotEmpty()) closestDestinations.random(Random) else null
}

fun isWalkable(location: Pair<Int, Int>, enemy: RoomItem?, gameState: GameScreenState): Boolean {
    return WalkabilityCache.isWalkable(location.first, location.second, enemy, gameState)
}

fun adjacentLocations(location: Pair<Int, Int>, includeDiagonals: Boolean = false): List<Pair<Int, Int>> {
    val positions = ArrayList<Pair<Int, Int>>(if (includeDiagonals) 8 else 4)

    ADJACENT_DIRS.forEach { (dx, dy) ->
        positions.add(Pair(location.first + dx, location.second + dy))
    }

    if (includeDiagonals) {
        DIAGONAL_DIRS.forEach { (dx, dy) ->
            positions.add(Pair(location.first + dx, location.second + dy))
        }
    }

    return positions
}

/**
 * Spreads outward from destination in queue order and returns the first walkable tile, so a
 * walkable destination returns itself. At most 100 distinct tiles are tested, and the result is
 * null if none of them qualify.
 */
fun closestLegalDestination(
    enemy: RoomItem,
    destination: Pair<Int, Int>,
    gameState: GameScreenState
): Pair<Int, Int>? {
    val container = threadLocalCollections.get()
    val locationsToCheck = container.locationsToCheck
    val checkedLocations = container.checkedLocations
    
    locationsToCheck.clear()
    checkedLocations.clear()
    
    locationsToCheck.add(destination)
    
    val maxChecks = 100
    var checksRemaining = maxChecks
    
    while (locationsToCheck.isNotEmpty() && checksRemaining > 0) {
        val currentLocation = locationsToCheck.removeFirst()
        
        // Tiles are marked checked only when they are dequeued, so the same tile can be queued
        // more than once. Repeats are skipped here without using up a check.
        if (currentLocation in checkedLocations) continue
        
        checksRemaining--
        
        val normalWalkable = isWalkable(currentLocation, enemy, gameState)
        
        if (normalWalkable) {
            locationsToCheck.clear()
            checkedLocations.clear()
            return currentLocation
        }
        
        checkedLocations.add(currentLocation)
        
        ADJACENT_DIRS.forEach { (dx, dy) ->
            val newLocation = Pair(currentLocation.first + dx, currentLocation.second + dy)
            if (!checkedLocations.contains(newLocation)) {
                locationsToCheck.add(newLocation)
            }
        }
    }
    
    locationsToCheck.clear()
    checkedLocations.clear()
    return null
}

/**
 * Returns the neighbouring tile that is the first step on a shortest route, or null when the enemy
 * is already there or no route exists. The destination itself must pass nonWallAdjacentLocations
 * to be reached. E.g. from (0,0) to (2,0) on open floor, (1,0) is queued with memo (1,0) and then
 * expands to (2,0), which carries that memo, so (1,0) is returned.
 */
fun findNextMoveToDestination(enemy: RoomItem, destination: Pair<Int, Int>, gameState: GameScreenState): Pair<Int, Int>? {
    val start = enemy.location()
    if (start == destination) return null
    
    val container = pathFindingCollections.get()
    val locationsToCheck = container.locationsToCheck
    val checkedLocations = container.checkedLocations
    val firstMoveMemo = container.firstMoveMemo
    
    locationsToCheck.clear()
    checkedLocations.clear()
    firstMoveMemo.clear()
    
    // Tiles are marked visited when queued, starting with the start tile, so each tile enters the
    // queue at most once.
    checkedLocations.add(start)
    
    // Breadth-first search; each queued location remembers the first step that led to it
    nonWallAdjacentLocations(start, gameState, enemy).forEach { firstMove ->
        locationsToCheck.add(firstMove)
        firstMoveMemo.add(firstMove)
        checkedLocations.add(firstMove)
    }
    
    while (locationsToCheck.isNotEmpty()) {
        val currentLocation = locationsToCheck.removeFirst()
        // firstMoveMemo stays index-aligned with locationsToCheck because every add to one is
        // paired with an add to the other. Both are therefore popped together.
        val initialMove = firstMoveMemo.removeAt(0)
        
        if (currentLocation == destination) {
            locationsToCheck.clear()
            checkedLocations.clear()
            firstMoveMemo.clear()
            return initialMove
        }
        
        nonWallAdjacentLocations(currentLocation, gameState, enemy).forEach { nextLocation ->
            if (nextLocation !in checkedLocations) {
                locationsToCheck.add(nextLocation)
                firstMoveMemo.add(initialMove)
                checkedLocations.add(nextLocation)
            }
        }
    }
    
    locationsToCheck.clear()
    checkedLocations.clear()
    firstMoveMemo.clear()
    return null
}

/**
 * An unwalkable tile is rejected unless the caller is not an enemy and a non-dummy enemy stands on
 * it, which lets non-enemy callers count occupied tiles as neighbours. Enemy callers also reject
 * walkable tiles that hold another enemy.
 */
fun nonWallAdjacentLocations(
    location: Pair<Int, Int>, 
    gameState: GameScreenState, 
    enemy: RoomItem?,
    includeDiagonals: Boolean = false
): List<Pair<Int, Int>> {
    return adjacentLocations(location, includeDiagonals).shuffled().filter { pos ->
        val currentFloor = gameState.currentFloor
        val enemyOnSquare = currentFloor.getEnemyAt(pos)
        val isWalkable = isWalkable(pos, enemy, gameState)
        val isBlockedByEnemy = !isWalkable && (enemyOnSquare == null || enemy is IEnemy || enemyOnSquare.type == EnemyType.DUMMY)
        val isOccupiedByOtherEnemy = enemyOnSquare != null && enemyOnSquare != enemy && enemy is IEnemy
        
        if (isBlockedByEnemy || isOccupiedByOtherEnemy) return@filter false
        
        if (enemy !is IEnemy) return@filter true

        // Enemies never step onto a tile next to a door
        adjacentDirections.all { (dx, dy) ->
            val adjPos = Pair(pos.first + dx, pos.second + dy)
            currentFloor.getTileAt(adjPos) != TileType.DOOR
        }
    }
}

/**
 * With no legal neighbour the enemy stays where it is.
 */
fun randomMove(enemy: IEnemy, gameState: GameScreenState) {
    val enemyLocation = enemy.location()
    val possibleLocations = nonWallAdjacentLocations(enemyLocation, gameState, enemy)
    if (possibleLocations.isNotEmpty()) {
        enemy.move(adjacentLocationToAction(enemy, possibleLocations.random()), gameState)
    }
}
