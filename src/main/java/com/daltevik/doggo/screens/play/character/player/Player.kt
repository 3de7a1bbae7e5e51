/*
 * Represents the local player on the room's tile grid through its current and previous tile, its
 * sprites and an animation list. Other code reads index 0 of that list as the player's drawn
 * position. Hit points live in GlobalState rather than here. takeDamage reduces them and, on
 * death, swaps in a death animation, tells the movement socket and opens the death menu.
 * multiplayerRevive undoes that. bump moves the player off a blocked tile to the nearest free one.
 */
package com.daltevik.doggo.screens.play.character.player

import com.badlogic.gdx.graphics.g2d.Sprite
import com.badlogic.gdx.math.Vector2
import com.daltevik.doggo.calcDefense
import com.daltevik.doggo.calcMaxHp
import com.daltevik.doggo.common.api.game.definitions.skill.Skill
import com.daltevik.doggo.common.api.game.definitions.title.TitleType
import com.daltevik.doggo.common.api.game.websockets.models.common.DoggoVisuals
import com.daltevik.doggo.common.api.game.websockets.models.common.GameScreenAction
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.global.util.activateHealingParticles
import com.daltevik.doggo.global.util.getEquippedPet
import com.daltevik.doggo.global.util.isActive
import com.daltevik.doggo.global.util.takeDamage
import com.daltevik.doggo.particles.ParticleType
import com.daltevik.doggo.screens.play.GameScreenState
import com.daltevik.doggo.screens.play.character.MovementState
import com.daltevik.doggo.screens.play.character.idleAnimation
import com.daltevik.doggo.screens.play.character.player.pet.PlayerPet
import com.daltevik.doggo.screens.play.character.toVector
import com.daltevik.doggo.screens.play.room.RoomItem
import com.daltevik.doggo.screens.play.skill.damageNegationModifier
import com.daltevik.doggo.screens.play.skill.enemyDamageModifier
import com.daltevik.doggo.views.sprite.animation.DoggoAnimation
import kotlin.math.max
import kotlin.math.min

class Player(
    private val gameState: GameScreenState,
    var sprites: List<Sprite>,
    var movementState: MovementState,
    var location: Pair<Int, Int>,
    var previousLocation: Pair<Int, Int>,
    val animations: MutableList<DoggoAnimation> = mutableListOf(),
    var weaponAnimations: MutableList<DoggoAnimation> = mutableListOf(),
    val levelUpParticles: LevelUpParticles = LevelUpParticles(gameState),
    private var ringSkinParticles: RingSkinParticles = RingSkinParticles(gameState),
    val allParticles: List<PlayerParticleEffects> = mutableListOf(
        levelUpParticles,
        ringSkinParticles,
        PlayerParticleEffectsImpl(gameState, ParticleType.HEALING) {
            /**
             * Returns the current flag and clears it, so the healing effect restarts once each
             * time the flag is set, not on every frame.
             */
            activateHealingParticles.also {
                activateHealingParticles = false
            }
        }
    ),
    var visuals: DoggoVisuals,
    var pet: PlayerPet? = null,
) : PlayerItem, RoomItem {
    // Runs a breadth-first search from the current tile over its four neighbours until it finds a
    // walkable tile with no enemy on it. If the current tile already qualifies, nothing moves.
    fun bump(gameState: GameScreenState) {
        val openQueue = mutableListOf(location)
        val visited = mutableSetOf<Pair<Int, Int>>()
        var nextPos: Pair<Int, Int>? = null
        var first = true
        while (openQueue.isNotEmpty() && nextPos == null) {
            // Taking from the front keeps the order first-in, first-out. For example, a blocked
            // tile at (3,3) checks (4,3), (2,3), (3,4) and (3,2) in that order before anything
            // further away.
            val next = openQueue.removeAt(0)
            visited.add(next)
            if (gameState.currentFloor.currentRoom().getTileAt(next).isWalkable()
                && gameState.currentFloor.currentRoom().getEnemyAt(next) == null
            ) {
                nextPos = next
                // The flag is true only while the starting tile is being examined, so a later hit
                // means the player was displaced: it moves and the new tile is sent as a teleport.
                if (!first) {
                    bumpTo(next)
                    gameState.wsMovementController.playerTeleport(location())
                }
            } else {
                openQueue.addAll(
                    listOf(
                        next.copy(first = next.first + 1),
                        next.copy(first = next.first - 1),
                        next.copy(second = next.second + 1),
                        next.copy(second = next.second - 1),
                    ).filter { it !in visited }
                )
                first = false
            }
        }
    }

    // Records the old tile and replaces the animations with one per sprite that moves from the
    // previous tile to the new one.
    private fun bumpTo(bumpLocation: Pair<Int, Int>) {
        previousLocation = location
        location = bumpLocation

        animations.clear()
        animations.addAll(sprites.map {
            DoggoAnimation(
                listOf(it),
                0f,
                gameState.batch,
                previousLocation.toVector(),
                location.toVector(),
                200f,
                0f,
                0f,
                false,
                false,
                -5f,
                5f,
                0f,
                45f,
                true,
            )
        })
    }

    // Damage example: attack 10 with one active skill at modifier 0.25 adds max(1, 2), giving 12.
    // Defence 5 leaves 7. A total negation of 0.1 removes (0.7).toInt() = 0, so 7 HP is lost.
    // Modifiers compound because each one scales the running total.
    fun takeDamage(attack: Int, gameState: GameScreenState) {
        // already dead
        if (GlobalState.currentHp <= 0) {
            return
        }

        val def = calcDefense()
        var increasedDamage = attack
        Skill.entries.filter { GlobalState.isActive(it) && it.enemyDamageModifier() != 0f }.forEach {
            val increase = it.enemyDamageModifier()
            increasedDamage += if (increase >= 0) {
                max(1, (increase * increasedDamage).toInt())
            } else {
                min(-1, (increase * increasedDamage).toInt())
            }
        }
        // Both floors mean every hit costs at least 1 HP, whatever the defence and negation.
        val defendedDamage = max(increasedDamage - def, 1)
        val finalDamage = defendedDamage
            .let { max(defendedDamage - (Skill.entries.filter { GlobalState.isActive(it) }.sumOf { it.damageNegationModifier().toDouble() } * defendedDamage).toInt(), 1) }
        GlobalState.takeDamage(finalDamage)

        // player died
        if (GlobalState.currentHp <= 0) {
            deathAnimation()
            gameState.wsMovementController.playerDead(location())
            gameState.gameScreenController.openDeathMenu()
        }
    }

    // Builds one stationary animation per sprite at the current tile.
    fun deathAnimation() {
        animations.clear()
        animations.addAll(sprites.map { sprite ->
            DoggoAnimation(
                listOf(sprite),
                0f,
                gameState.batch,
                location.toVector(),
                location.toVector(),
                0f,
                0f,
                0f,
                false,
                false,
                180f,
            )
        })
    }

    // Acts only when HP is at or below 0. It clears any continuous action, restores half of max HP
    // with integer division (max 25 gives 12) and sends a PASS move. A living player returns
    // before the menu is touched.
    fun multiplayerRevive(gameState: GameScreenState) {
        if (GlobalState.currentHp <= 0) {
            gameState.movementState.continuousAction = null
            GlobalState.currentHp = calcMaxHp() / 2
            gameState.wsMovementController.playerMove(location, GameScreenAction.PASS)
        } else {
            return
        }
        gameState.gameScreenController.closeDeathMenu()
    }

    fun resetAnimation(flip: Boolean = false) {
        animations.clear()
        animations.addAll(
            idleAnimation(
                location,
                sprites,
                gameState.batch,
                flip,
            )
        )
        // The pet's animation is reset with the same flip, so the two stay in step.
        pet?.resetAnimation(flip)
    }

    // Builds a fresh pet at the player's tile from the equipped pet, or clears the pet if none is
    // equipped.
    fun resetPetAnimation() {
        val newPet = GlobalState.doggo.getEquippedPet()

        if (newPet == null) {
            pet = null
        } else {
            pet = PlayerPet(
                id = newPet.id,
                type = newPet.type,
                location = location,
                gameState.batch,
                gameState.screen
            )
        }
    }

    override fun location(): Pair<Int, Int> {
        return location
    }

    override fun getTitle(): TitleType? {
        return GlobalState.doggo.activeTitle
    }

    override fun getDisplayName(): String {
        return GlobalState.doggo.displayName
    }

    override fun isDead(): Boolean {
        return GlobalState.currentHp <= 0
    }

    // Returns the first sprite's drawn position, not the grid tile, so it needs at least one
    // sprite.
    override fun vectorLocation(): Vector2 {
        return Vector2(sprites[0].x, sprites[0].y)
    }

    override fun vectorSize(): Vector2 {
        return Vector2(sprites[0].width, sprites[0].height)
    }
}
