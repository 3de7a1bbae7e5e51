package com.daltevik.doggo.screens.play.movement

import com.badlogic.gdx.InputAdapter
import com.daltevik.doggo.common.api.game.definitions.skill.Skill
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.global.util.applySkillDuration

/**
 * Keyboard counterpart of DPad: a mapped key moves while held and stops on release. Keys without
 * an entry in keycodeActionMap are not consumed.
 */
class KeyboardController(private val controller: GameScreenMovementController) : InputAdapter() {
    override fun keyDown(keycode: Int): Boolean {
        val action = keycodeActionMap[keycode] ?: return false
        GlobalState.applySkillDuration(Skill.NO_AUTO)
        controller.move(action)
        return true
    }

    override fun keyUp(keycode: Int): Boolean {
        val action = keycodeActionMap[keycode] ?: return false
        controller.stop(action)
        return true
    }
}
