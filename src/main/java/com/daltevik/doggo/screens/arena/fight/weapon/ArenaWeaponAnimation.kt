/*
 * Picks the weapon swing animation for an arena fight. The create factory returns the punch
 * variant when the item type reports a punch animation, and the slash variant otherwise. Callers
 * start the animation with doAnimation, then feed it frame time through timePassed until its
 * completion callback fires.
 */
package com.daltevik.doggo.screens.arena.fight.weapon

import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.scenes.scene2d.Stage
import com.daltevik.doggo.common.api.game.definitions.item.ItemType
import com.daltevik.doggo.screens.play.character.isPunchAnimation

interface ArenaWeaponAnimation {
    companion object {
        fun create(
            stage: Stage,
            weaponType: ItemType,
            startLocation: Vector2,
            flip: Boolean,
            completedCallback: () -> Unit
        ): ArenaWeaponAnimation {
            return if (weaponType.isPunchAnimation())
                ArenaWeaponPunchAnimation(stage, weaponType, startLocation = startLocation, flip = flip, completedCallback = completedCallback)
            else
                ArenaWeaponSlashAnimation(stage, weaponType, startLocation = startLocation, flip = flip, completedCallback = completedCallback)
        }
    }
    fun doAnimation()
    fun timePassed(delta: Float)
}
