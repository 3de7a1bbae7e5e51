package com.daltevik.doggo.screens.play.character.enemy.boss.cat

import com.badlogic.gdx.math.Vector2

val largeJumpLocation = Vector2(86.5f, 452f)
/**
 * Each list is the row tiles then the column tiles, so the corner appears twice. For quadrant 1,
 * (5..8, 15) plus (8, 9..15) gives 4 + 7 = 11 pairs, with (8, 15) in both.
 */
val jumpQuadrantTiles = mapOf(
    1 to createJumpQuadrant(5..8, 15, 9..15, 8),
    2 to createJumpQuadrant(1..5, 15, 9..15, 1),
    3 to createJumpQuadrant(1..5, 1, 1..9, 1),
    4 to createJumpQuadrant(5..8, 1, 1..9, 8),
)

// Tiles of a horizontal row followed by the tiles of a vertical column
private fun createJumpQuadrant(
    horizontalRange: IntRange,
    horizontalHeight: Int,
    verticalRange: IntRange,
    verticalWidth: Int
) = (horizontalRange.map { Pair(it, horizontalHeight) } + verticalRange.map { Pair(verticalWidth, it) })

private const val activationDistance = 6f

private const val acceleration = 100f
private const val catWidth: Float = 47f
private const val catHeight: Float = 43f


private const val catAnimSpeed = 7f
private const val jump1Velocity: Float = 1000f
private const val jump2Velocity: Float = 1000f
private const val attackAnimSpeed = 15f
private const val idleAnimSpeed = 4f
