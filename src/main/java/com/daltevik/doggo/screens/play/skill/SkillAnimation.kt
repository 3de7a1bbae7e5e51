/*
 * Keeps skill animations on screen. displaySkill registers an animation with its own completion
 * check, and timePassed renders each registered animation every frame, dropping it once its check
 * returns true.
 */
package com.daltevik.doggo.screens.play.skill

import com.daltevik.doggo.views.StageScreen
import com.daltevik.doggo.views.StageScreenUI
import com.daltevik.doggo.views.sprite.animation.DoggoAnimation

class SkillAnimation(
    stageScreen: StageScreen
): StageScreenUI(stageScreen) {

    private val animations: MutableMap<DoggoAnimation, (DoggoAnimation) -> Boolean> = mutableMapOf()

    fun displaySkill(animation: DoggoAnimation, isCompletedFunc: (DoggoAnimation) -> Boolean) {
        // Registering the same animation again replaces its completion check rather than adding a
        // second entry.
        animations[animation] = isCompletedFunc
    }

    override fun timePassed(delta: Float) {
        // Iterates over a copy of the keys so animations can be removed inside the loop; an
        // animation is still rendered on the frame its check first returns true.
        animations.keys.toList().forEach { anim ->
            anim.render(delta)
            if (animations[anim]?.invoke(anim) == true) {
                animations.remove(anim)
            }
        }
    }

    override fun onShow() {}

    override fun onHide() {}
}
