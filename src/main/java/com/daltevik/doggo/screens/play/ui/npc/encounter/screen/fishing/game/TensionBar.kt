/*
 * Runs the reeling stage once a fish is hooked. While a transparent touch area is held, reeling is
 * on. Each frame, timePassed follows the fish's current TensionAction from TensionAI. Reeling
 * while the fish relaxes drags bait and fish down toward a catch. Reeling while it fights fills
 * the tension bar toward a break, and the bar drains whenever the player lets go. Fighting also
 * pulls both upward.
 */
package com.daltevik.doggo.screens.play.ui.npc.encounter.screen.fishing.game

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.audio.sounds.DoggoSoundEffectsType
import com.daltevik.doggo.audio.sounds.DoggoSounds
import com.daltevik.doggo.screens.ColorTextureCache
import com.daltevik.doggo.views.StageScreen
import com.daltevik.doggo.views.StageScreenUI
import com.daltevik.doggo.views.actor.compound.createBackButton

class TensionBar(
        stageScreen: StageScreen,
        private val bait: Bait,
        private val onBreak: (Fish) -> Unit,
        private val onCatch: (Fish) -> Unit,
) : StageScreenUI(stageScreen) {
    private val bar = Bar(stageScreen, "Line Tension", assets.menuTextures.hp)
    private lateinit var fish: Fish
    private var tensionAction : TensionAction = TensionAction.Relax(0.5f)
    private var timePassed = 0f
    private var reeling = false
    private var hooked = false

    private var difficulty = 0

    /**
     * Must run before onShow, since fish is lateinit and onShow reads its location.
     */
    fun setFish(fish: Fish, difficulty: Int){
        this.fish = fish
        this.difficulty = difficulty
    }

    override fun onShow() {
        bar.show()
        bait.setLocation(fish.getLocation())
        // Each show starts with a half-second Relax and no reeling, so a new fish never inherits
        // the last fight.
        tensionAction = TensionAction.Relax(0.5f)
        timePassed = 0f
        reeling = false
        hooked = true
    }

    override fun onHide() {
        bar.hide()
        bar.width = 0f
    }

    override fun timePassed(delta: Float) {
        if (!hooked) return

        timePassed += delta

        // When the action's time runs out, a new one is drawn and any leftover time is dropped.
        if (timePassed > tensionAction.time) {
            tensionAction = TensionAI.getFishAction(difficulty)
            timePassed = 0f
        }

        if (!reeling) {
            bar.width -= delta* BAR_SPEED
            if (bar.width < 0f) bar.width = 0f
        }

        if (reeling) {
            if (tensionAction is TensionAction.Relax) {
                val loc = bait.getLocation()
                val floc = fish.getLocation()
                val speed = delta*50f
                bait.setLocation(loc.x, loc.y-speed)
                fish.setLocation(floc.x, floc.y-speed)
                // At 50 units per second, a bait at y 300 reaches the catch line after 5 seconds
                // of relaxed reeling.
                if (bait.getLocation().y < 50f) {
                    hooked = false
                    onCatch(fish)
                }
            } else {
                bar.width += delta* BAR_SPEED
                // From empty, 0.96 seconds of reeling against a fight (192 / 200) snaps the line.
                if (bar.width > 192f) {
                    hooked = false
                    onBreak(fish)
                }
            }
        }

        // This runs whether or not the player reels, so reeling into a fight both raises tension
        // and lifts the bait.
        if (tensionAction is TensionAction.Fight){
            val loc = bait.getLocation()
            val floc = fish.getLocation()

            val speed = delta*50f

            bait.setLocation(loc.x, loc.y+speed)
            fish.setLocation(floc.x, floc.y+speed)
        }
    }

    init {
        // Transparent touch area; holding it reels the line in
        val texture = ColorTextureCache.getTexture(Color.RED, alpha = 0f)

        val image = Image(texture)
        image.setBounds(0f, 0f, 220f, 452f)

        image.addListener(object : ClickListener(){
            override fun touchDown(event: InputEvent?, x: Float, y: Float, pointer: Int, button: Int): Boolean {
                // The returned id is stored so touchUp stops the same looping sound.
                Reeling.soundId = DoggoSounds.loopSound(DoggoSoundEffectsType.REELING, Reeling.soundId)
                reeling = true
                return super.touchDown(event, x, y, pointer, button)
            }

            override fun touchUp(event: InputEvent?, x: Float, y: Float, pointer: Int, button: Int) {
                DoggoSounds.stopSound(DoggoSoundEffectsType.REELING, Reeling.soundId)
                reeling = false
                super.touchUp(event, x, y, pointer, button)
            }
        })

        allActors += image

        createBackButton(false) {
            // Leaving with the back button counts as a broken line.
            hooked = false
            onBreak(fish)
        }
    }

    companion object {
        private const val BAR_SPEED = 200f
    }
}
