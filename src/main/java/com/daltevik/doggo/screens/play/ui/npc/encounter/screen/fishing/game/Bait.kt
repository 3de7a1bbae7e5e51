/*
 * Runs one bait through a cast, reel and hook cycle, advanced by calling timePassed every frame.
 * cast puts the bait at START_Y and sets a Casting target. timePassed raises the bait until it
 * reaches that target, then reels it down while steering it toward touchedX and checking each fish
 * for a hit. The cycle ends in Hooked via onHooked, or in Reeled via onReeled once the bait drops
 * below START_Y. location is the logical point, and baitImage is shifted by the same amounts so
 * the two stay aligned.
 */
package com.daltevik.doggo.screens.play.ui.npc.encounter.screen.fishing.game

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.audio.sounds.DoggoSoundEffectsType
import com.daltevik.doggo.audio.sounds.DoggoSounds
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.screens.ColorTextureCache
import com.daltevik.doggo.views.StageScreen
import com.daltevik.doggo.views.actor.compound.FlashingBox
import kotlin.math.abs

class Bait(
    private val stageScreen: StageScreen,
    private val onCasted: () -> Unit,
    private val onReeled: () -> Unit,
    private val getFishes: () -> List<Fish>,
    private val onHooked: (Fish) -> Unit,
) {
    /**
     * Starts off-screen at the same point used to place baitImage, so the deltas in setLocation
     * keep the image centred on it.
     */
    private val location = Vector2(-100f, -100f)
    private var touchedX: Float? = null
    private var status: BaitStatus = BaitStatus.Reeled

    private val baitImage = Image(ColorTextureCache.getTexture(Color.RED, 20)).apply {
        setSize(15f, 15f)
        // Centres the image on location by offsetting it by half its size.
        setPosition(-100f - width / 2f, -100f - height / 2f)
    }

    private var debugBounds: FlashingBox? = null

    private fun showBait() {
        // Picks the bait texture by the player's bait level at the moment of casting.
        baitImage.drawable = TextureRegionDrawable(TextureRegion(assets.encounterTextures.fishing.baits[GlobalState.doggo.fishingLevel.baitLevel]))
    }

    fun hideBait() {
        status = BaitStatus.Reeled
        setLocation(-100f, -100f)
    }

    /**
     * Moves the image by the change rather than setting it directly, so the image keeps its offset
     * from location.
     */
    fun setLocation(newX: Float, newY: Float) {
        val deltaX = newX - location.x
        val deltaY = newY - location.y
        baitImage.setPosition(baitImage.x + deltaX, baitImage.y + deltaY)
        location.set(newX, newY)
    }

    fun setLocation(newLocation: Vector2) {
        // Shifts by half the image size, so (10, 20) becomes location (17.5, 27.5) for a 15 by 15
        // image.
        setLocation(newLocation.x + baitImage.width / 2f, newLocation.y + baitImage.height / 2f)
    }

    /**
     * Null means no touch, and a reeling bait then stays where it is.
     */
    fun setTouchedX(x: Float?) {
        touchedX = x
    }

    /**
     * Returns a copy so callers cannot move the bait without updating the image.
     */
    fun getLocation(): Vector2 = location.cpy()

    val baitY get() = location.y

    fun getBaitImage(): Image = baitImage

    fun cast(percent: Float) {
        DoggoSounds.playSound(DoggoSoundEffectsType.CASTING)
        showBait()
        setLocation(110f, START_Y)
        // With percent 0.5 and rod level 0, the target is 50 + 113 = 163.
        status = BaitStatus.Casting(START_Y + CastDistance.calcDistance(percent))
    }

    fun timePassed(delta: Float) {
        when (status) {
            is BaitStatus.Casting -> {
                setLocation(location.x, location.y + delta * CAST_SPEED)
                // The bait may pass the target by up to one frame's step before reeling starts.
                if (location.y >= (status as BaitStatus.Casting).destination) {
                    status = BaitStatus.Reeling
                    DoggoSounds.playSound(DoggoSoundEffectsType.CASTED)
                    onCasted()
                }
            }
            BaitStatus.Hooked -> {}
            BaitStatus.Reeled -> {}
            BaitStatus.Reeling -> {
                // The first fish whose bounds contain the bait is hooked, and the return skips
                // this frame's reel movement.
                getFishes().forEach {
                    if (it.bounds.contains(location)) {
                        DoggoSounds.stopSound(DoggoSoundEffectsType.REELING, Reeling.soundId)
                        status = BaitStatus.Hooked
                        onHooked(it)
                        return
                    }
                }
                touchedX?.let {
                    when {
                        // Within 2 units of the touch, the bait only sinks; otherwise it moves
                        // diagonally at REEL_SPEED on both axes.
                        abs(location.x - it) < MOVE_THRESHOLD -> {
                            setLocation(location.x, location.y - delta * REEL_SPEED)
                        }
                        it < location.x -> {
                            setLocation(location.x - delta * REEL_SPEED, location.y - delta * REEL_SPEED)
                        }
                        it > location.x -> {
                            setLocation(location.x + delta * REEL_SPEED, location.y - delta * REEL_SPEED)
                        }
                    }
                }
                // Falling below the cast start ends the cycle without a catch.
                if (location.y < START_Y) {
                    DoggoSounds.stopSound(DoggoSoundEffectsType.REELING, Reeling.soundId)
                    status = BaitStatus.Reeled
                    hideBait()
                    onReeled()
                }
            }
        }
    }

    companion object {
        private const val CAST_SPEED = 200f
        const val START_Y = 50f
        const val REEL_SPEED = 50f
        private const val MOVE_THRESHOLD = 2f
    }
}
