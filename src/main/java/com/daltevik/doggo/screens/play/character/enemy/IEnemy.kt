package com.daltevik.doggo.screens.play.character.enemy

import com.daltevik.bsc.controller.EnemyDefeatedController
import com.daltevik.doggo.common.api.game.definitions.battle.Difficulty
import com.daltevik.doggo.common.api.game.definitions.battle.EnemyType
import com.daltevik.doggo.common.api.game.websockets.models.common.GameScreenAction
import com.daltevik.doggo.common.api.game.websockets.models.common.Stats
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.global.util.enemyDefeated
import com.daltevik.doggo.screens.play.GameScreenState
import com.daltevik.doggo.screens.play.character.enemy.boss.IBoss
import com.daltevik.doggo.screens.play.room.RoomItem
import com.daltevik.doggo.views.StageScreen
import com.daltevik.doggo.views.sprite.animation.DoggoAnimation

/**
 * id passes unchanged through toWebSocketDefinition and toEnemy.
 */
interface IEnemy : RoomItem {

    val type: EnemyType
    val stats: Stats
    val difficulty: Difficulty
    val stageScreen: StageScreen
    val id: String
    var multiplayerDeathConfirmed: Boolean
    val animation: DoggoAnimation

    fun render(delta: Float)

    fun attackAnimation(direction: GameScreenAction)

    /**
     * @param addDamageNumbers true if damage numbers should be shown
     * @param isMagic true if the damage is magic damage
     */
    fun takeDamage(attack: Int, gameState: GameScreenState, addDamageNumbers: Boolean = true, isMagic: Boolean = false)

    fun takeTurn(gameState: GameScreenState)

    /**
     * Title progress is always recorded first. The boss revive runs before the currentHp check, so
     * that check sees hp after any revive. The reported floor is floorIndex + 1, so the zero-based
     * index becomes one-based.
     */
    fun defeated(state: GameScreenState) {
        // Tracks title progress for this enemy
        GlobalState.enemyDefeated(
            type = type,
            difficulty = difficulty,
            stageScreen = stageScreen,
        )

        // Defeating a boss revives the player in multiplayer
        if (this is IBoss) {
            state.player.multiplayerRevive(state)
        }

        // When the player's hp is 0 or below, the defeat is not sent to EnemyDefeatedController,
        // although title progress was already recorded.
        if (GlobalState.currentHp <= 0) {
            return
        }

        // Report the defeated enemy
        EnemyDefeatedController(stageScreen).enemyDefeated(
            difficulty = difficulty,
            enemyType = type,
            floor = state.floorIndex + 1,
        )
    }

    /**
     * Sets the enemy location
     */
    fun setLocation(location: Pair<Int, Int>)

    /**
     * Moves the enemy
     * @param sendMovement Set to false if the movement should not be sent via web socket
     */
    fun move(action: GameScreenAction, gameState: GameScreenState, sendMovement: Boolean = true)
}
