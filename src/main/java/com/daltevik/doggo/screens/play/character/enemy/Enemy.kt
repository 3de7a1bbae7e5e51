/*
 * Drives one grid enemy: its damage, turns, movement and sprite animation. Each turn, takeTurn
 * either replays a queued action or hands control to the AI. move checks the target tile, can
 * report the move through the websocket movement controller, then animates and updates the cell.
 * takeDamage lowers hp, starts a short red tint and switches to death at zero hp. render, called
 * every frame, fades the tint and chains the two attack animation phases through the state field
 * before drawing the sprite and health bar.
 */
package com.daltevik.doggo.screens.play.character.enemy

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.Sprite
import com.badlogic.gdx.math.Vector2
import com.daltevik.bsc.websocket.webSocketClient
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.common.api.game.definitions.battle.Difficulty
import com.daltevik.doggo.common.api.game.definitions.battle.EnemyType
import com.daltevik.doggo.common.api.game.websockets.models.common.GameScreenAction
import com.daltevik.doggo.common.api.game.websockets.models.common.Stats
import com.daltevik.doggo.multiplayer.MultiplayerLobby
import com.daltevik.doggo.screens.ColorTextureCache
import com.daltevik.doggo.screens.play.GameScreenState
import com.daltevik.doggo.screens.play.character.MovementState
import com.daltevik.doggo.screens.play.character.toVector
import com.daltevik.doggo.screens.play.character.doAttack2Animation
import com.daltevik.doggo.screens.play.character.doAttackAnimation
import com.daltevik.doggo.screens.play.character.doDeathFadeAnimation
import com.daltevik.doggo.screens.play.character.doMoveAnimation
import com.daltevik.doggo.screens.play.character.nextLocation
import com.daltevik.doggo.views.StageScreen
import com.daltevik.doggo.views.actor.Bounds
import com.daltevik.doggo.views.sprite.HealthBar
import com.daltevik.doggo.views.sprite.animation.DoggoAnimation

class Enemy(
    override val type: EnemyType,
    override val stats: Stats,
    private var location: Pair<Int, Int>,
    override val difficulty: Difficulty,
    override val stageScreen: StageScreen,
    override val id: String,
    override var multiplayerDeathConfirmed: Boolean = false): IEnemy{

    private var ai: EnemyAI
    // how long the sprite has been tinted red after taking damage
    private var currentRedDuration = .11f
    override fun defeated(state: GameScreenState) {
        super.defeated(state)
    }

    private val hpBar = HealthBar(stageScreen.batch)

    /**
     * Falls back to a plain red texture when the type has no enemy asset.
     */
    private val texture = assets.enemies[type]?: ColorTextureCache.getTexture(Color.RED, 20)

    private val queuedMovement = mutableListOf<GameScreenAction>()

    /**
     * Must stay below texture and hpBar, because resetAnimation reads texture and the lateinit
     * animation has to be set before anything renders.
     */
    init{
        resetAnimation()
        ai = enemyAI(type, this)
    }

    /**
     * Queued actions take priority over the AI in takeTurn, one per turn.
     */
    fun queueMovement(action: GameScreenAction){
        queuedMovement.add(action)
    }

    /**
     * Grid cells are 20 pixels, so cell (3, 2) starts drawing at (60, 40), wobbling between -5 and
     * 5 degrees.
     */
    private fun resetAnimation(){
        animation = DoggoAnimation(
            listOf(Sprite(texture)),
            0f, stageScreen.batch, Vector2(location.first * 20f, location.second * 20f),
            startRotation = -5f, endRotation = 5f, currentRotation = 0f, rotationVelocity = 45f
        )
    }

    /**
     * Changes only the grid cell; the current animation keeps its position.
     */
    override fun setLocation(location: Pair<Int, Int>) {
        this.location = location
    }

    private var state = MovementState.MOVING

    override fun takeDamage(attack: Int, gameState: GameScreenState, addDamageNumbers: Boolean, isMagic: Boolean){
        // Captured before hp changes so defeated runs only on the hit that kills, not on later
        // hits to a dead enemy.
        val wasDead = stats.hp <= 0
        // The first hit taken at full hp replaces the type's AI with EnemyAIBreadthFirst.
        if(stats.hp == stats.maxHp){
            ai = EnemyAIBreadthFirst(this){1f}
        }


        // Magic attacks use half defense plus half magic with integer division, so defense 5 and
        // magic 5 give 4.
        val defense: Int = if(isMagic){
            (stats.defense / 2) + (stats.magic / 2)
        }else{
            stats.defense
        }

        // Every hit deals at least 1, e.g. attack 3 against defense 5.
        val damageTaken = maxOf((attack - defense), 1)

        if(addDamageNumbers) {
            val vector = location().toVector()
            gameState.damageNumbers.addDamageNumber(damageTaken, Bounds(vector.x, vector.y, 20f, 20f))
        }

        // Restarting the timer at zero makes render keep the tint red for 0.11 seconds.
        currentRedDuration = 0f
        animation.color = Color.RED

        // Clamps hp at zero instead of letting it go negative.
        if(stats.hp < damageTaken){
            stats.hp = 0
        }else{
            stats.hp -= damageTaken
        }

        if(stats.hp == 0){
            handleDeath()
            if(!wasDead) defeated(gameState)
        }

        hpBar.updateHealthBar(stats.hp, stats.maxHp)
    }

    override fun location() = location

    private fun handleDeath(){
        state = MovementState.DEAD
        animation = doDeathFadeAnimation(location, listOf(Sprite(texture)), stageScreen.batch).first()
    }

    override lateinit var animation: DoggoAnimation

    override fun attackAnimation(direction: GameScreenAction){
        animation = doAttackAnimation(location, direction, listOf(Sprite(texture)), GameScreenAction.LEFT, stageScreen.batch, false).first()
        state = MovementState.ATTACKING
    }

    /**
     * Returns at once when the websocket client is active and this client is not the host.
     */
    override fun takeTurn(gameState: GameScreenState) {
        if(webSocketClient.isActive() && !MultiplayerLobby.isHost){
            return
        }
        // A DUMMY never consults its AI; with an empty queue it passes.
        if(queuedMovement.isNotEmpty() || type == EnemyType.DUMMY){
            move(queuedMovement.removeFirstOrNull() ?: GameScreenAction.PASS, gameState)
        }else{
            ai.doAction(gameState)
        }
    }

    override fun move(action: GameScreenAction, gameState: GameScreenState, sendMovement: Boolean) {
        val nextLocation = nextLocation(location, action)

        // An unwalkable target tile turns the action into PASS, so the enemy stays put.
        val actualMovement = if(gameState.currentFloor.getTileAt(nextLocation).isEnemyWalkable()){
            action
        }else{
            GameScreenAction.PASS
        }

        if(sendMovement){
            gameState.wsMovementController.enemyMove(id, location,  actualMovement)
        }

        // The animation starts from the old cell and carries over the wobble rotation before the
        // location changes.
        animation = doMoveAnimation(location, actualMovement, listOf(Sprite(texture)), GameScreenAction.LEFT, stageScreen.batch, animation.rotationInfo, false).first()
        location = nextLocation(location, actualMovement)
    }

    override fun render(delta: Float) {
        // The timer starts at 0.11, so no tint shows until damage resets it.
        if(currentRedDuration < .11f){
            currentRedDuration += delta
            if(currentRedDuration >= .11f){
                animation.color = Color.WHITE
            }else{
                animation.color = Color.RED
            }
        }

        when(state){
            MovementState.MOVING -> {}
            MovementState.DEAD -> {}
            // Enemies never use stairs, so this state counts as an error.
            MovementState.STAIRS -> throw Exception("Enemy can't move between floors but got movement state STAIRS.")

            MovementState.ATTACKING -> {
                // The forward attack phase ends when its target is reached, then the return phase
                // starts from where the sprite stopped.
                if(animation.locationReached){
                    val currentLocation = animation.currentLocation

                    // Backwards attack animation
                    animation = doAttack2Animation(location, currentLocation, listOf(Sprite(texture)), stageScreen.batch).first()
                    state = MovementState.ATTACKING2
                }
            }

            MovementState.ATTACKING2 -> {
                if(animation.locationReached){
                    // After the return phase the idle animation is rebuilt at the current cell.
                    resetAnimation()
                    state = MovementState.MOVING
                }
            }
        }

        animation.render(delta)
        // The health bar follows the animated position, not the grid cell.
        hpBar.render(animation.currentLocation, delta)
    }


}
