/*
 * Shows a danger tile at one grid cell that fades in and then hits whatever stands there once its
 * duration runs out. Callers drive it by calling timePassed every frame, and that call both draws
 * the tile and triggers the hit.
 */
package com.daltevik.doggo.screens.play.room

import com.badlogic.gdx.graphics.g2d.Sprite
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.common.api.game.websockets.models.common.GameScreenAction
import com.daltevik.doggo.screens.play.GameScreenState
import com.daltevik.doggo.screens.play.character.toVector

class TimedDangerTile(
    private val state: GameScreenState,
    private val location: Pair<Int, Int>,
    private val damage: Int,
    private val duration: Float = 1f,
    private val damageEnemy: Boolean = true,
) {
    private val tile = Sprite(assets.dangerTile).apply {
        val loc = location.toVector()
        setPosition(loc.x, loc.y)
    }
    private var timePassed = 0f

    /**
     * Hits the player if the player is on the cell. When damageEnemy is set, it also hits an enemy
     * there, reporting a PASS attack first and capping the damage at the enemy's hp.
     */
    private fun dealDamage() {
        if (state.player.location() == location) {
            state.player.takeDamage(damage, state)
        }
        if (damageEnemy) {
            state.currentFloor.currentRoom().getEnemyAt(location)?.also {
                state.wsMovementController.playerAttack(
                    state.player.location,
                    GameScreenAction.PASS, it, damage, false
                )
                it.takeDamage(damage.coerceAtMost(it.stats.hp), state)
            }
        }
    }

    fun timePassed(delta: Float) {
        // After the hit the tile is spent, and later calls neither draw nor damage again.
        if (timePassed > duration) return
        timePassed += delta
        if (timePassed > duration) {
            dealDamage()
            return
        }
        // Alpha reaches full at half the duration: with duration 1, 0.25 s gives 0.5.
        tile.setAlpha((timePassed * 2f / duration).coerceAtMost(1f))
        tile.draw(state.batch)
    }
}
