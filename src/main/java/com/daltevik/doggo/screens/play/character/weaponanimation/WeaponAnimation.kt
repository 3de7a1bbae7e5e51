/*
 * Sealed base for weapon attack animations. Each implementation turns a weapon sprite, the
 * attacker's grid cell and a direction into a DoggoAnimation that draws through the given batch.
 */
package com.daltevik.doggo.screens.play.character.weaponanimation

import com.badlogic.gdx.graphics.g2d.Sprite
import com.badlogic.gdx.graphics.g2d.SpriteBatch
import com.daltevik.doggo.common.api.game.websockets.models.common.GameScreenAction
import com.daltevik.doggo.views.sprite.animation.DoggoAnimation

sealed class WeaponAnimation {
    abstract fun doAnimation(
        weaponSprite: Sprite,
        location: Pair<Int, Int>,
        direction: GameScreenAction,
        batch: SpriteBatch,
    ): DoggoAnimation
}
