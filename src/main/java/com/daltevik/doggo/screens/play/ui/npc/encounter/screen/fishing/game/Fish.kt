/*
 * Animates one underwater fish image: it keeps a logical location apart from the Image, scales the
 * image by the fish's size class, and swaps in a random texture every 5/1.5 seconds. timePassed
 * must be called every frame with the frame delta. It runs a Wait/Move state machine whose next
 * step comes from FishAI.create, using the player's bait level minus FishBaitInfluence. After
 * hooked() the texture keeps cycling but the fish stops moving, so any movement after that must
 * come through setLocation.
 */
package com.daltevik.doggo.screens.play.ui.npc.encounter.screen.fishing.game

import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.math.MathUtils
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable
import com.badlogic.gdx.utils.Align
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.common.api.game.definitions.item.ItemType
import com.daltevik.doggo.common.api.game.websockets.models.common.floor.Tower
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.screens.play.ui.npc.encounter.screen.fishing.game.FishSize.LARGE
import com.daltevik.doggo.screens.play.ui.npc.encounter.screen.fishing.game.FishSize.MEDIUM
import com.daltevik.doggo.screens.play.ui.npc.encounter.screen.fishing.game.FishSize.SMALL
import com.daltevik.doggo.views.StageScreen
import com.daltevik.doggo.views.actor.Bounds
import com.daltevik.doggo.views.actor.compound.FlashingBox
import kotlin.math.atan2
import kotlin.random.Random

class Fish(
    private val stageScreen: StageScreen,
    val type: ItemType,
    initialLocation: Vector2,
    private val tower: Tower,
    private val getBaitLocation: () -> Vector2,
) {

    /**
     * Copied so that the caller's vector, such as a shared spawn point, is never moved along with
     * the fish.
     */
    private val location = Vector2(initialLocation)
    private val fishImage = Image(assets.encounterTextures.fishing.underwaterFish.random()).apply {
        setPosition(location.x, location.y)
        // The scale factor depends only on the size class: SMALL halves both sides, so a 40x30
        // region becomes 20x15, and LARGE keeps the region's own size.
        setSize(
            this.width * when (FishSize.get(type)) {
                SMALL -> 0.5f
                MEDIUM -> 0.75f
                LARGE -> 1f
            }, this.height * when (FishSize.get(type)) {
                SMALL -> 0.5f
                MEDIUM -> 0.75f
                LARGE -> 1f
            }
        )
        // A centred origin makes the random start rotation, and later rotations toward move
        // targets, spin the fish in place.
        setOrigin(Align.center)
        setRotation(Random.nextFloat() * 360f)
    }

    /**
     * The first wait lasts 0.5 to 2.5 seconds; the cast gives the var the type FishAI so it can
     * later hold a Move.
     */
    private var action = FishAI.Wait(Random.nextFloat() * 2f + 0.5f) as FishAI
    private var isHooked = false

    /**
     * The action timer and the texture timer run separately; only the action timer is reset when
     * the behaviour changes.
     */
    private var timePassedAction = 0f
    private var timePassedTexture = 0f

    private val directionVector = Vector2()

    private var debugBounds: FlashingBox? = null

    val image get() = fishImage

    /**
     * The image is shifted by the same delta as the location instead of being placed at it, so any
     * offset between the two is kept.
     */
    fun setLocation(newX: Float, newY: Float) {
        val deltaX = newX - location.x
        val deltaY = newY - location.y

        fishImage.setPosition(fishImage.x + deltaX, fishImage.y + deltaY)

        location.set(newX, newY)
    }

    /**
     * Returns a copy so callers cannot move the fish by changing the returned vector.
     */
    fun getLocation(): Vector2 {
        return location.cpy()
    }

    /**
     * Uses the logical location with the scaled image size, so the bounds follow the size class.
     */
    val bounds: Bounds get() {
        return Bounds(location.x, location.y, fishImage.width, fishImage.height)
    }

    fun hooked() {
        isHooked = true
    }

    private fun calculateRotationAngle(target: Vector2): Float {
        val deltaX = target.x - location.x
        val deltaY = target.y - location.y
        // Converts the atan2 heading to degrees and subtracts 135: a target straight to the right
        // gives 0 - 135 = -135, and one straight up gives 90 - 135 = -45.
        return atan2(deltaY.toDouble(), deltaX.toDouble()).toFloat() * MathUtils.radiansToDegrees - 135f
    }

    fun timePassed(delta: Float) {
        debugBounds?.hide()

        timePassedTexture += delta
        // 5 / 1.5 is about 3.33 seconds; subtracting rather than zeroing carries any overshoot
        // into the next cycle.
        if (timePassedTexture > 5f / 1.5f) {
            timePassedTexture -= 5f / 1.5f
            // The new texture is picked at random, so it can be the same one already shown.
            fishImage.setDrawable(TextureRegionDrawable(TextureRegion(assets.encounterTextures.fishing.underwaterFish.random())))
        }

        // A hooked fish skips the AI entirely, so its action timer stops advancing.
        if (isHooked) return

        timePassedAction += delta
        when (val lastAction = action) {
            is FishAI.Wait -> {
                if (timePassedAction > lastAction.time) {
                    timePassedAction = 0f
                    // The influence passed in is baitLevel minus the fish's resistance: with bait
                    // level 3 and a resistance of 2, it is 1, so the fish is drawn to bait within
                    // range; 0 means the bait is ignored.
                    action = FishAI.create(
                        location,
                        GlobalState.doggo.fishingLevel.baitLevel - FishBaitInfluence.get(type, tower),
                        getBaitLocation
                    )
                    if (action is FishAI.Move) {
                        // The heading is set once, when the move starts, and is not updated while
                        // the fish swims.
                        fishImage.rotation = calculateRotationAngle((action as FishAI.Move).location)
                    }
                }
            }

            is FishAI.Move -> {
                val move = lastAction
                val targetLocation = move.location
                directionVector.set(targetLocation.x - location.x, targetLocation.y - location.y)
                // Getting within 2 units counts as arriving, so the fish never has to hit the
                // target exactly; it then waits 1 to 4 seconds, and the early return skips
                // movement this frame.
                if (directionVector.len() < 2f) {
                    timePassedAction = 0f
                    action = FishAI.Wait(Random.nextFloat() * 3f + 1f)
                    return
                }
                // Normalising gives a constant speed of 25 units per second, whatever the distance
                // left.
                directionVector.nor()

                val moveX = directionVector.x * 25f * delta
                val moveY = directionVector.y * 25f * delta
                location.add(moveX, moveY)

                fishImage.setPosition(this.fishImage.x + moveX, this.fishImage.y + moveY)
            }
        }
    }

}
