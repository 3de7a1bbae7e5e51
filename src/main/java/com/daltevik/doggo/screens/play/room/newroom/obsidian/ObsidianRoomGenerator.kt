/*
 * Carves an obsidian room as an 11 by 18 grid of characters. The grid starts as solid wall 'w',
 * each door grows a random winding path of digit-marked cells through it, and paths that meet
 * merge into one. Paths take turns from a queue, each turn extending from their newest cell or
 * backing up when stuck. Afterwards the marks become open space ' ', enemies 'e' go on open cells,
 * and maybe one chest 'C' goes on a wall beside open space; enemies come first, so their cells no
 * longer count as open when the chest is placed.
 */
package com.daltevik.doggo.screens.play.room.newroom.obsidian

import com.daltevik.doggo.common.api.game.websockets.models.common.floor.NewFloorDoorType
import com.daltevik.doggo.definition.newlayout.NewRoomLayout
import kotlin.random.Random

fun generateObsidianRoom(doorTypes: List<NewFloorDoorType>): NewRoomLayout {
    // There are 18 rows of 11 columns, read as layout[y][x], where Node.first is x and Node.second
    // is y.
    val layout = (0 until 18).map { MutableList(11) { 'w' } }
    val paths = mutableListOf<ObsidianPath>()

    // Cells opened here make isValidNextPath reject walls beside them, so paths never run
    // alongside these spaces.
    doorTypes.forEach { type ->
        cornerSpaces(type).forEach { layout[it.second][it.first] = ' ' }
    }

    // Each door starts its own path, identified by a digit character
    doorTypes.forEachIndexed { index, type ->
        val id = '0' + index
        val start = obsidianRoomDoorStart(type).random()
        layout[start.second][start.first] = id
        paths.add(ObsidianPath(id, mutableListOf(start)))
    }

    // Once only one path is left and more than five passes have run, each pass has a 5% chance to
    // stop. Otherwise carving ends only when every path has backed up to nothing.
    var iterations = 0
    while (paths.isNotEmpty()) {
        iterations++
        if (paths.size == 1 && Random.nextFloat() < 0.05f && iterations > 5) break

        // The first path is taken, grown or shortened by one cell, and put back at the end of the
        // queue.
        val path = paths.removeAt(0)
        // A path emptied by backtracking is not queued again, so it is dropped, but its marked
        // cells stay.
        if (path.nodes.isEmpty()) continue

        // nodes[0] is the newest cell. New cells are prepended, so removing index 0 steps back.
        val nextNodes = adjacentNodes(path.nodes[0]).filter { isValidNextPath(path.id, it, layout) }
        if (nextNodes.isEmpty()) {
            // Dead end: step back along the path
            path.nodes.removeAt(0)
            paths.add(path)
            continue
        }

        val nextNode = nextNodes.random()
        path.nodes.add(0, nextNode)
        layout[nextNode.second][nextNode.first] = path.id

        // Merge every other path this step has touched into the current one
        var collision = connectingPath(path.id, nextNode, layout)
        // For example, if path '0' steps beside a '1' cell, every '1' becomes '0', path 1's nodes
        // join path 0, and the check repeats in case a '2' also touches the new cell.
        while (collision != null) {
            val otherIndex = paths.indexOfFirst { it.id == collision }
            replaceAll(path.id, layout) { it == collision }
            // A dropped path has no queue entry, so only its marked cells are taken over.
            if (otherIndex >= 0) path.nodes.addAll(paths.removeAt(otherIndex).nodes)
            collision = connectingPath(path.id, nextNode, layout)
        }
        paths.add(path)
    }

    replaceAll(' ', layout) { it.isDigit() }
    addEnemies(layout, doorTypes)
    addChests(layout, doorTypes)
    // The row list is reversed, so the generator's row 0 ends up last.
    return NewRoomLayout(doorTypes, layout.reversed())
}

private fun addChests(layout: List<MutableList<Char>>, doorTypes: List<NewFloorDoorType>) {
    if (doorTypes.size > 1 && Random.nextFloat() < 0.7f) {
        // Obsidian room has multiple entrances - 70% to not add chest.
        return
    }
    val candidateNodes = mutableSetOf<Node>()
    layout.forEachIndexed { y, row ->
        row.forEachIndexed { x, char ->
            val currentNode = x to y
            if (char != 'w') return@forEachIndexed

            val hasAdjacentSpace = adjacentNodes(currentNode).any { layout[it.second][it.first] == ' ' }
            if (!hasAdjacentSpace) return@forEachIndexed

            val isEntrance = isEntranceAdjacent(currentNode, doorTypes)
            if (isEntrance) return@forEachIndexed

            // This skips border walls. adjacentNodes already ignores border neighbours.
            if (x > 0 && y > 0 && x < layout.first().size - 1 && y < layout.size - 1) {
                candidateNodes.add(currentNode)
            }
        }
    }

    if (candidateNodes.isEmpty()) return

    val chestNode = candidateNodes.random()
    layout[chestNode.second][chestNode.first] = 'C'
}

/**
 * Corner doors count their opened corner cells, and other doors count their possible start cells.
 */
private fun isEntranceAdjacent(node: Node, doorTypes: List<NewFloorDoorType>): Boolean {
    return doorTypes
        .flatMap { if (it.isCornerType()) cornerSpaces(it) else obsidianRoomDoorStart(it) }
        .contains(node)
}

private fun addEnemies(layout: List<MutableList<Char>>, doorTypes: List<NewFloorDoorType>) {
    val candidateNodes = mutableSetOf<Node>()

    layout.forEachIndexed { y, row ->
        row.forEachIndexed { x, char ->
            val currentNode = x to y
            if (char != ' ') return@forEachIndexed

            val isEntrance = isEntranceAdjacent(currentNode, doorTypes)
            if (isEntrance) return@forEachIndexed

            candidateNodes.add(currentNode)
        }
    }

    // One enemy is placed per full 19 candidate cells, so 40 cells give 2 and 18 give none. Each
    // pick is removed from the set, so no cell is chosen twice.
    val enemyCount = (candidateNodes.size / 19)

    repeat(enemyCount) {
        val node = candidateNodes.random().also(candidateNodes::remove)
        layout[node.second][node.first] = 'e'
    }
}

/**
 * Rows are edited in place, and every cell matching find is overwritten.
 */
private fun replaceAll(replaceWith: Char, layout: List<MutableList<Char>>, find: (Char) -> Boolean) {
    layout.forEach { row ->
        for (i in row.indices) {
            if (find(row[i])) row[i] = replaceWith
        }
    }
}

/**
 * This keeps x in 1..9 and y in 1..16, so carving never opens the outer wall of the grid.
 */
private fun adjacentNodes(node: Node): List<Node> {
    // Orthogonal neighbours that are not on the outer border
    return listOf(
        node.first-1 to node.second,
        node.first+1 to node.second,
        node.first to node.second-1,
        node.first to node.second+1,
    ).filter { it.first > 0 && it.second > 0 && it.first < 10 && it.second < 17}
}

private fun isValidNextPath(id: Char, node: Node, layout: List<List<Char>>): Boolean {
    /* A path may only extend into a wall that touches no open space
    and no more than one cell of the same path
     */
    val currentCharacter = layout[node.second][node.first]
    if (currentCharacter != 'w') return false
    val adjacentChars = adjacentNodes(node).map { layout[it.second][it.first] }
    if (adjacentChars.any { it == ' ' }) return false
    // One same-id neighbour is allowed for the cell being extended from. A second would join the
    // path to another of its own cells.
    val closeNodeIds = adjacentChars.count { it.isDigit() && it == id }
    if (closeNodeIds > 1) return false
    return true
}

private fun connectingPath(id: Char, node: Node, layout: List<List<Char>>): Char? {
    /*
    Returns the id of another path adjacent to the node, if any
    */
    val adjacentChars = adjacentNodes(node).map { layout[it.second][it.first] }
    val collision = adjacentChars.find {
        // Only the first other id is returned. The merge loop calls this again until none remain.
        it.isDigit() && it != id
    }
    return collision
}
