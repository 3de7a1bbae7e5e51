/*
 * Plays a magic skill's visuals at a target on the stage. shoot starts the clock, launches a
 * projectile for the three projectile skills and plays sounds; timePassed must then run each
 * frame. Once no projectile image remains, the frame sequence plays centred on the target at one
 * frame per 0.05 s, and every frame is removed after the last one.
 */
package com.daltevik.doggo.screens.arena.fight

import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.scenes.scene2d.Stage
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.audio.sounds.DoggoSoundEffectsType
import com.daltevik.doggo.audio.sounds.DoggoSounds
import com.daltevik.doggo.common.api.game.definitions.skill.Skill

class ArenaMagicAnimation(
    private val stage: Stage,
    startLocation: Vector2,
    private val targetLocation: Vector2,
    private val skill: Skill,
) {
    companion object {
        private const val ANIMATION_SPEED = 0.05f

        private val projectileSkills = setOf(Skill.MAGIC_BOLT, Skill.FIRE_BALL, Skill.MAGIC_ARROW)
    }

    private val projectile: ArenaProjectile? =
        if (skill in projectileSkills) {
            ArenaProjectile(
                stage,
                assets.skillIconTextures[skill] ?: assets.questionMarkIcon,
                startLocation,
                targetLocation,
                when {
                    skill == Skill.MAGIC_ARROW -> {
                        // The arrow icon is rotated -45 when flying right and 135 when flying
                        // left; other projectiles keep 0.
                        if (startLocation.x < targetLocation.x) {
                            -45f
                        } else {
                            135f
                        }
                    }
                    else -> {
                        0f
                    }
                },
            )
        } else {
            null
        }
    private val magicAnimation: List<Image> =
        assets.skillTextures[skill]?.map { Image(it) } ?: emptyList()
    /**
     * Float.MAX_VALUE means frames run before shoot compute the same index each time and show
     * nothing. shoot resets this to 0.
     */
    private var previousAnimationTime: Float = Float.MAX_VALUE

    private fun playEffect(delta: Float) {
        // At time 0 the first frame is added directly, because a delta under 0.05 would leave the
        // index at 0 and the comparison below would change nothing.
        if (previousAnimationTime == 0f) {
            displayAnimationIndex(0)
        }
        val previousIndex = (previousAnimationTime / ANIMATION_SPEED).toInt()
        previousAnimationTime += delta
        // Example: at 0.04 with a delta of 0.02 the time becomes 0.06, the index moves from 0 to
        // 1, and frame 1 replaces frame 0. A large delta can skip frames.
        val index = (previousAnimationTime / ANIMATION_SPEED).toInt()
        if (previousIndex != index) {
            if (index >= magicAnimation.size) {
                magicAnimation.forEach { it.remove() }
            } else {
                displayAnimationIndex(index)
            }
        }
    }

    private fun displayAnimationIndex(index: Int) {
        // Every frame is removed first, so at most one is on the stage.
        magicAnimation.forEach { it.remove() }
        magicAnimation.getOrNull(index)?.let {
            it.setPosition(
                targetLocation.x - (it.width / 2f),
                targetLocation.y - (it.height / 2f),
            )
            stage.addActor(it)
        }
    }

    private fun playSoundEffect() {
        // The MAGIC_BOLT sound plays for every skill; the four listed skills add their own sound
        // on top.
        DoggoSounds.playSound(DoggoSoundEffectsType.MAGIC_BOLT)
        when (skill) {
            Skill.FIRE_BALL -> DoggoSoundEffectsType.FIRE_BALL
            Skill.LIGHTNING_STORM -> DoggoSoundEffectsType.LIGHTNING_STORM
            Skill.MAGIC_ARROW -> DoggoSoundEffectsType.MAGIC_ARROW
            Skill.ICEBERG -> DoggoSoundEffectsType.ICEBERG
            else -> null
        }?.let { DoggoSounds.playSound(it) }
    }

    fun shoot() {
        previousAnimationTime = 0f
        projectile?.shoot()
        playSoundEffect()
    }

    fun timePassed(delta: Float) {
        projectile?.timePassed(delta)
        if (projectile?.image == null) {
            playEffect(delta)
        }
    }
}
