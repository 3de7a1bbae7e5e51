package com.daltevik.doggo.screens.play.ui.npc.encounter.screen.fishing.game

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.daltevik.doggo.audio.sounds.DoggoSoundEffectsType
import com.daltevik.doggo.audio.sounds.DoggoSounds
import com.daltevik.doggo.screens.ColorTextureCache
import com.daltevik.doggo.views.StageScreen
import com.daltevik.doggo.views.StageScreenUI
import com.daltevik.doggo.views.actor.compound.createBackButton

/**
 * Shown while the cast bait is being reeled in, until it is reeled back or a fish is hooked.
 * Holding the screen reels: the bait sinks toward the touched x (see Bait.timePassed) and the
 * reeling sound loops until the touch is released.
 */
class Reeling(
    stageScreen: StageScreen,
    private val bait: Bait,
    onDone: () -> Unit,
) : StageScreenUI(stageScreen) {

    init {
        // Full-screen transparent touch area; holding it reels the bait toward the touch
        val image = Image(ColorTextureCache.getTexture(Color.RED, alpha = 0f))
        image.setBounds(0f, 0f, 220f, 452f)

        image.addListener(object : ClickListener() {
            override fun touchDown(event: InputEvent?, x: Float, y: Float, pointer: Int, button: Int): Boolean {
                soundId = DoggoSounds.loopSound(DoggoSoundEffectsType.REELING, soundId)
                bait.setTouchedX(x)
                return super.touchDown(event, x, y, pointer, button)
            }

            override fun touchDragged(event: InputEvent?, x: Float, y: Float, pointer: Int) {
                bait.setTouchedX(x)
                super.touchDragged(event, x, y, pointer)
            }

            override fun touchUp(event: InputEvent?, x: Float, y: Float, pointer: Int, button: Int) {
                // Releasing stops the loop and leaves the bait where it is.
                DoggoSounds.stopSound(DoggoSoundEffectsType.REELING, soundId)
                bait.setTouchedX(null)
                super.touchUp(event, x, y, pointer, button)
            }
        })

        allActors += image

        // Back gives up this cast: the bait is reeled in at once and onDone runs.
        createBackButton {
            bait.hideBait()
            onDone()
        }
    }

    override fun onShow() {
        bait.setTouchedX(null)
    }

    override fun onHide() {
        DoggoSounds.stopSound(DoggoSoundEffectsType.REELING, soundId)
        bait.setTouchedX(null)
    }

    companion object {
        /**
         * The id of the looping reeling sound. It is shared with Bait and TensionBar, which stop
         * the loop when a fish is hooked, lost or caught.
         */
        var soundId: Long? = null
    }
}
