/*
 * Builds DoggoAnimation lists for a character's idle, move, attack and death-fade motions, one
 * animation per input sprite, with grid cells turned into positions by toVector. Move and attack
 * animations get the target cell from a GameScreenAction through nextLocation. They may flip
 * sprites horizontally when the horizontal direction changes. previousLocation reverses
 * nextLocation for the same action. Weapon animations use a punch or slash animator depending on
 * the item type.
 */
package com.daltevik.doggo.screens.play.character

import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.graphics.g2d.Sprite
import com.badlogic.gdx.graphics.g2d.SpriteBatch
import com.badlogic.gdx.math.Vector2
import com.daltevik.doggo.common.api.game.definitions.item.ItemType
import com.daltevik.doggo.common.api.game.websockets.models.common.GameScreenAction
import com.daltevik.doggo.screens.play.character.weaponanimation.PunchWeaponAnimation
import com.daltevik.doggo.screens.play.character.weaponanimation.SlashWeaponAnimation
import com.daltevik.doggo.views.sprite.animation.DoggoAnimation
import com.daltevik.doggo.views.sprite.animation.RotationInfo

private const val attackDistance = 0.25f
private const val deathFadeVelocity = 0.1f
const val moveVelocity = 200f

fun idleAnimation(
    location: Pair<Int, Int>,
    sprites: List<Sprite>,
    batch: SpriteBatch,
    flip: Boolean,
): List<DoggoAnimation> {
    // Sprite.flip toggles the given sprite in place, so the flip persists on that sprite for later
    // callers, and flipping it again undoes it.
    return sprites.map {
        if (flip) {
            it.flip(true, false)
        }
        // Rocks the sprite between -5 and 5 degrees from an upright start, looping, without moving
        // it.
        DoggoAnimation(
            sprites = listOf(it),
            0f,
            batch = batch,
            startLocation = location.toVector(),
            startRotation = -5f,
            endRotation = 5f,
            currentRotation = 0f,
            rotationVelocity = 45f,
            loopRotation = true,
        )
    }
}

fun doAttackAnimation(
    location: Pair<Int, Int>,
    direction: GameScreenAction,
    sprites: List<Sprite>,
    lastXDirection: GameScreenAction,
    batch: SpriteBatch,
    flipChecks: Boolean = true,
): List<DoggoAnimation> {
    val nextLocation = nextLocation(location, direction)

    // Places the target a quarter of the way toward the next cell. For cell (2,3) going RIGHT, the
    // result is (40,60)·0.75 + (60,60)·0.25 = (45,60). scl and add mutate their receivers, so
    // currentLocationVector and middleVectorPosition are the same object. toVector(null) adds no
    // offset.
    val currentLocationVector = location.toVector(null)
    val threeQuartersOfCurrentLocationVector = currentLocationVector.scl(0.75f)
    val aQuarterOfTheNextLocationVector = nextLocation.toVector(null).scl(0.25f)
    val middleVectorPosition = threeQuartersOfCurrentLocationVector.add(aQuarterOfTheNextLocationVector)

    return sprites.map {
        DoggoAnimation(
            sprites = listOf(flipChecked(it, direction, lastXDirection, flipChecks)),
            0f,
            batch = batch,
            startLocation = location.toVector(),
            endLocation = middleVectorPosition,
            startVelocity = moveVelocity,
        )
    }
}

/**
 * Only these two item types use the punch animator; every other type falls through to the slash
 * animator.
 */
fun ItemType.isPunchAnimation() = when (this) {
    ItemType.DRILL -> true
    ItemType.CESTUS_OF_KNOCKBACK -> true
    else -> false
}

/**
 * Wraps the texture in a new Sprite on each call, so weapon sprites are not shared between
 * animations.
 */
fun doWeaponAnimation(weaponTexture: Texture, location: Pair<Int, Int>, direction: GameScreenAction, batch: SpriteBatch, weaponType: ItemType): DoggoAnimation =
        (if (weaponType.isPunchAnimation()) PunchWeaponAnimation else SlashWeaponAnimation).doAnimation(
            weaponSprite = Sprite(weaponTexture),
            location = location,
            direction = direction,
            batch = batch,
        )

/**
 * Slides each sprite from an arbitrary vector to the cell's position, with no flipping. For
 * example, it can go from a midpoint such as (45,60) to (40,60) for cell (2,3).
 */
fun doAttack2Animation(
    location: Pair<Int, Int>,
    currentLocation: Vector2,
    sprites: List<Sprite>,
    batch: SpriteBatch,
): List<DoggoAnimation> {
    return sprites.map {
        DoggoAnimation(
            sprites = listOf(it),
            0f,
            batch = batch,
            startLocation = currentLocation,
            endLocation = location.toVector(),
            startVelocity = moveVelocity,
        )
    }
}

fun doMoveAnimation(
    location: Pair<Int, Int>,
    direction: GameScreenAction,
    sprites: List<Sprite>,
    lastXDirection: GameScreenAction,
    batch: SpriteBatch,
    rotation: RotationInfo,
    flipChecks: Boolean = true,
): List<DoggoAnimation> {
    // For PASS the next cell equals the current one, so start and end locations coincide.
    val nextLocation = nextLocation(location, direction)

    return sprites.map {
        DoggoAnimation(
            sprites = listOf(flipChecked(it, direction, lastXDirection, flipChecks)),
            0f,
            batch = batch,
            startLocation = location.toVector(),
            endLocation = nextLocation.toVector(),
            startVelocity = moveVelocity,
            startRotation = rotation.start,
            endRotation = rotation.end,
            currentRotation = rotation.current,
            rotationVelocity = rotation.velocity,
        )
    }
}

/**
 * Keeps the sprite at its cell and only fades it.
 */
fun doDeathFadeAnimation(location: Pair<Int, Int>, sprites: List<Sprite>, batch: SpriteBatch): List<DoggoAnimation> {
    return sprites.map { DoggoAnimation(
        sprites = listOf(it),
        0f,
        batch = batch,
        startLocation = location.toVector(),
        fadeVelocity = deathFadeVelocity,
    ) }
}

/**
 * Flips the passed sprite in place rather than a copy.
 */
private fun flipChecked(it: Sprite, action: GameScreenAction, lastXDirection: GameScreenAction, flipChecks: Boolean): Sprite {
    if (flipChecks && checkFlip(action, lastXDirection)) it.flip(true, false)
    return it
}

/**
 * True only for a horizontal action that differs from the last horizontal one: LEFT after RIGHT is
 * true, while LEFT after LEFT or any UP/DOWN is false.
 */
fun checkFlip(action: GameScreenAction, lastXDirection: GameScreenAction) = (action == GameScreenAction.LEFT || action == GameScreenAction.RIGHT) && action != lastXDirection

/**
 * y grows upward: (2,3) with UP gives (2,4), and LEFT gives (1,3).
 */
fun nextLocation(location: Pair<Int, Int>, action: GameScreenAction): Pair<Int, Int> {
    var x = location.first
    var y = location.second

    when (action) {
        GameScreenAction.UP -> y++
        GameScreenAction.DOWN -> y--
        GameScreenAction.LEFT -> x--
        GameScreenAction.RIGHT -> x++
        GameScreenAction.PASS -> {} // Do nothing
    }

    return Pair(x, y)
}
/**
 * Applies the opposite step, so previousLocation(nextLocation(c, a), a) returns c for every
 * action.
 */
fun previousLocation(nextLocation: Pair<Int, Int>, appliedAction: GameScreenAction): Pair<Int, Int> {
    var x = nextLocation.first
    var y = nextLocation.second

    when (appliedAction) {
        GameScreenAction.UP -> y--
        GameScreenAction.DOWN -> y++
        GameScreenAction.LEFT -> x++
        GameScreenAction.RIGHT -> x--
        GameScreenAction.PASS -> {} // Do nothing
    }

    return Pair(x, y)
}
