/*
 * A boss enemy that acts once per game turn and animates between turns. takeTurn reads the current
 * CatBossAction, supplied by CatBossAI, and then jumps, moves, idles or waits to be woken. Each
 * step can queue danger tiles and report the turn to the floor through addTurn. Each visible step
 * replaces `animation` with a new DoggoAnimation, whose shared sprite lists are flipped in place
 * to face the right way. render plays that animation and drops back to the looping idle animation
 * once a one-shot state finishes. takeDamage lowers hp and flashes the sprite red, and on the hit
 * that reaches zero it starts the death animation, the tombstone drop and the victory music.
 */
package com.daltevik.doggo.screens.play.character.enemy.boss.cat

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.Sprite
import com.badlogic.gdx.math.Vector2
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.audio.background.DoggoBackgroundMusic
import com.daltevik.doggo.audio.background.DoggoBackgroundMusicType
import com.daltevik.doggo.audio.sounds.DoggoSounds
import com.daltevik.doggo.audio.sounds.bossAttackSound
import com.daltevik.doggo.common.api.game.definitions.battle.Difficulty
import com.daltevik.doggo.common.api.game.definitions.battle.EnemyType
import com.daltevik.doggo.common.api.game.websockets.models.common.GameScreenAction
import com.daltevik.doggo.common.api.game.websockets.models.common.Stats
import com.daltevik.doggo.common.api.game.websockets.models.common.boss.BossAnimationType
import com.daltevik.doggo.common.api.game.websockets.models.common.boss.BossDangerTileSize
import com.daltevik.doggo.screens.play.GameScreenState
import com.daltevik.doggo.screens.play.character.toVector
import com.daltevik.doggo.screens.play.character.enemy.enemyAI
import com.daltevik.doggo.screens.play.character.enemy.locationDistance
import com.daltevik.doggo.screens.play.character.enemy.boss.BossDangerTile
import com.daltevik.doggo.screens.play.character.enemy.boss.IBoss
import com.daltevik.doggo.views.StageScreen
import com.daltevik.doggo.views.actor.Bounds
import com.daltevik.doggo.views.sprite.HealthBar
import com.daltevik.doggo.views.sprite.animation.DoggoAnimation

/**
 * `location` is the tile the boss occupies. Jumps and moves overwrite it as soon as their
 * animation starts, so tiles, floor turns and distance checks already use the destination while
 * the sprite is still travelling.
 */
class CatBoss(
    override val type: EnemyType,
    override val stats: Stats,
    private var location: Pair<Int, Int>,
    override val difficulty: Difficulty,
    override val stageScreen: StageScreen,
    override val id: String,
    override var multiplayerDeathConfirmed: Boolean = false,
) : IBoss {
    /**
     * True while a looping animation (idle or walking) is showing. The `animation` setter clears
     * it, so idleAnimation and doMoveAnimation set it again after assigning, and render then stops
     * checking for a finished one-shot animation.
     */
    private var isIdleAnimation: Boolean = false
    private var tombstoneAnimation: DoggoAnimation? = null
    /**
     * Seconds elapsed in the red hit flash. It starts at 0.11 so no flash runs until takeDamage
     * resets it to 0.
     */
    private var currentRedDuration = 0.11f
    private val hpBar = HealthBar(stageScreen.batch, 40f, 40f)

    private val dangerTiles = mutableListOf<BossDangerTile>()
    /**
     * While false, takeDamage ignores every hit. Only doJump2Animation clears it, so the cat
     * cannot be hurt during the landing half of a large jump.
     */
    private var hittable = true
    private val ai = CatBossAI()
    private val movementAi = enemyAI(type, this)
    private var currentDirection = GameScreenAction.LEFT
    /**
     * Pending jump targets keyed by turns left until the cat lands there. Each Jump turn shifts
     * every key down by one, stores a new target at key 2 and performs the jump found at key 0, so
     * each target is marked two turns before the landing.
     */
    private var jumpLocations = mutableMapOf<Int, Pair<Int, Int>>()

    private val tombstoneSprite: Sprite

    // All sprites start flipped, facing LEFT
    private val sprites: Map<CatBossState, List<Sprite>>

    init {
        // Throws when no textures are registered for this enemy type.
        val textures = requireNotNull(assets.catBossTextures[type])
        tombstoneSprite = Sprite(textures.tombstone)
        sprites = mapOf(
            CatBossState.SIT to textures.sit.createSprites().toList().onEach { it.flip(true, false) },
            CatBossState.JUMP to textures.jump.createSprites().toList().onEach { it.flip(true, false) },
            CatBossState.DEATH to textures.death.createSprites().toList().onEach { it.flip(true, false) },
            CatBossState.ATTACK to textures.attack.createSprites().toList().onEach { it.flip(true, false) },
            CatBossState.JUMP1 to textures.jump1.createSprites().toList().onEach { it.flip(true, false) },
            CatBossState.JUMP2 to textures.jump2.createSprites().toList().onEach { it.flip(true, false) },
            CatBossState.IDLE to textures.idle.createSprites().toList().onEach { it.flip(true, false) }
        )
    }

    /**
     * Offsets that centre the first frame of each state on the 47x43 cat footprint. For example, a
     * 100-wide frame gives x = -(50 - 23.5) = -26.5.
     */
    private val spriteOffsets = sprites.mapValues { (_, sprites) ->
        Vector2(
            -((sprites.first().width / 2) - catWidth / 2),
            -((sprites.first().height / 2) - catHeight / 2)
        )
    }

    /**
     * Records whether each state's sprite list currently faces LEFT. Every entry starts true to
     * match the flips done in init.
     */
    private val spritesFlipped = CatBossState.entries.associateWith { true }.toMutableMap()

    override var animation = DoggoAnimation(
        sprites = requireNotNull(sprites[CatBossState.SIT]),
        animSpeed = 0f,
        batch = stageScreen.batch,
        startLocation = location.toVector(spriteOffsets[CatBossState.SIT]),
        repeat = false,
    )
        /**
         * Any new animation is assumed to be one-shot until a caller marks it idle.
         */
        private set(value) {
            isIdleAnimation = false
            field = value
        }

    private var action: CatBossAction = CatBossAction.Sit
    private var bossState = CatBossState.SIT

    override fun defeated(state: GameScreenState) {
        super.defeated(state)
    }

    override fun location(): Pair<Int, Int> = location

    override fun setLocation(location: Pair<Int, Int>) {
        this.location = location
    }

    private fun startTombstoneAnimation() {
        tombstoneAnimation = DoggoAnimation(sprites = listOf(tombstoneSprite),
            animSpeed = 0f,
            batch = stageScreen.batch,
            startLocation = location.toVector().also { it.y = 452f },
            endLocation = location.toVector(),
            startVelocity = 250f
        )
    }

    /**
     * Faces toward the player's column. For example, player x 3 and cat x 6 gives LEFT. When they
     * share a column the last direction is kept.
     */
    private fun flip(gameState: GameScreenState): GameScreenAction {
        val playerX = gameState.player.location.first
        val currLocX = location.first
        return if (playerX < currLocX) GameScreenAction.LEFT
        else if (playerX > currLocX) GameScreenAction.RIGHT
        else currentDirection
    }

    private fun idleAnimation() {
        animation = DoggoAnimation(
            sprites = requireNotNull(sprites[CatBossState.IDLE]),
            animSpeed = idleAnimSpeed,
            batch = stageScreen.batch,
            startLocation = location.toVector(spriteOffsets[CatBossState.IDLE]),
            repeat = true,
        )
        isIdleAnimation = true
    }

    /**
     * Once hp is zero or below, new tiles are dropped.
     */
    override fun applyNewDangerTiles(newDangerTiles: List<BossDangerTile>) {
        if (stats.hp <= 0) return
        dangerTiles.addAll(newDangerTiles)
    }

    override fun dangerTilesTakeTurn(gameState: GameScreenState) {
        if (stats.hp <= 0) return
        // Removing through the iterator itself lets finished tiles leave the list in the middle of
        // the loop.
        with (dangerTiles.iterator()) {
            forEach {
                it.takeTurn(gameState)
                if (it.completed()) { remove() }
            }
        }
    }

    /**
     * Only sets up the sprites, sound and state. Turning back to idle happens in render once the
     * frames finish.
     */
    override fun attackAnimation(direction: GameScreenAction) {
        bossState = CatBossState.ATTACK
        animation = DoggoAnimation(
            sprites = getSprites(CatBossState.ATTACK, direction),
            animSpeed = attackAnimSpeed,
            batch = stageScreen.batch,
            startLocation = location.toVector(spriteOffsets[CatBossState.ATTACK]),
            repeat = false,
        )
        DoggoSounds.playSound(bossAttackSound(type))
    }

    private fun selectPlayerLocation(gameState: GameScreenState): Pair<Int, Int> {
        return gameState.player.location
    }

    private fun newIdle() {
        action = ai.newIdle()
    }

    /**
     * LargeJump is mapped to IDLE rather than JUMP1, so its first turn in takeTurn takes the rise
     * branch.
     */
    private fun newAction() {
        action = ai.newAction()
        bossState = when (action) {
            is CatBossAction.Attack -> CatBossState.ATTACK
            CatBossAction.Dead -> CatBossState.DEATH
            is CatBossAction.Idle -> CatBossState.IDLE
            is CatBossAction.Jump -> CatBossState.JUMP
            is CatBossAction.LargeJump -> CatBossState.IDLE
            is CatBossAction.Move -> CatBossState.MOVE
            CatBossAction.Sit -> CatBossState.SIT
        }
    }

    private fun getSprites(state: CatBossState, gameState: GameScreenState): List<Sprite> {
        return getSprites(state, flip(gameState))
    }

    /**
     * Sprite lists are shared, so the lists are flipped in place only when the wanted facing
     * differs from the recorded one. For example, wanting RIGHT while the flag is true gives false
     * xor true = true, so the list flips and the flag becomes false. Null, UP or DOWN leave the
     * facing and currentDirection unchanged.
     */
    private fun getSprites(state: CatBossState, direction: GameScreenAction? = null): List<Sprite> {
        val validDirection = if (direction == GameScreenAction.LEFT || direction == GameScreenAction.RIGHT) {
            direction
        } else {
            null
        }
        val flipSprites = if (validDirection != null) {
            (validDirection == GameScreenAction.LEFT) xor (spritesFlipped[state] == true)
        } else {
            false
        }
        if (validDirection != null) {
            currentDirection = validDirection
        }
        if (flipSprites) {
            spritesFlipped[state] = !spritesFlipped[state]!!
        }
        val stateSprites = requireNotNull(sprites[state])
        if (flipSprites) {
            stateSprites.forEach { it.flip(true, false) }
        }
        return stateSprites
    }

    private fun jumpAwayFromPlayerLocation(gameState: GameScreenState): Pair<Int, Int> {
        val playerLocation = gameState.player.location
        // The board is split at x 5 and y 9. For example, a player at (3, 12) is in quadrant 2, so
        // the cat lands on a random tile of quadrant 4.
        val playerQuad = if (playerLocation.first < 5) {
            if (playerLocation.second < 9) 3 else 2
        } else {
            if (playerLocation.second < 9) 4 else 1
        }
        val targetQuad = oppositeQuadrant(playerQuad)
        // oppositeQuadrant only returns keys 1 to 4, and jumpQuadrantTiles holds all four.
        return jumpQuadrantTiles[targetQuad]!!.random()
    }

    private fun oppositeQuadrant(quadrant: Int): Int {
        return when (quadrant) {
            1 -> 3
            2 -> 4
            3 -> 1
            else -> 2  // 4 and anything else
        }
    }

    /**
     * Rises from the current tile toward the fixed largeJumpLocation, slowing by `acceleration`.
     * `location` is then set to the landing tile, which the JUMP1 danger tile and floor turn use.
     */
    fun doJump1Animation(gameState: GameScreenState, newLocation: Pair<Int, Int>) {
        hittable = true
        bossState = CatBossState.JUMP1
        animation = DoggoAnimation(
            sprites = getSprites(CatBossState.JUMP1, gameState),
            animSpeed = catAnimSpeed,
            batch = stageScreen.batch,
            startLocation = location.toVector(spriteOffsets[CatBossState.JUMP1]),
            endLocation = largeJumpLocation,
            startVelocity = jump1Velocity,
            moveAcceleration = -acceleration,
            repeat = false,
        )
        location = newLocation
    }

    /**
     * Falls from largeJumpLocation onto `location`, speeding up, and bumps the player.
     */
    fun doJump2Animation(gameState: GameScreenState) {
        hittable = false
        bossState = CatBossState.JUMP2
        animation = DoggoAnimation(
            sprites = getSprites(CatBossState.JUMP2, gameState),
            animSpeed = catAnimSpeed,
            batch = stageScreen.batch,
            startLocation = largeJumpLocation,
            endLocation = location.toVector(spriteOffsets[CatBossState.JUMP2]),
            startVelocity = jump2Velocity,
            moveAcceleration = acceleration,
            repeat = false,
        )
        gameState.player.bump(gameState)
    }

    /**
     * A direct hop between tiles, with `location` moved to the target before the player is bumped.
     */
    fun doJumpAnimation(gameState: GameScreenState, newLocation: Pair<Int, Int>) {
        animation = DoggoAnimation(
            sprites = getSprites(CatBossState.JUMP, gameState),
            animSpeed = catAnimSpeed,
            batch = stageScreen.batch,
            startLocation = location.toVector(spriteOffsets[CatBossState.JUMP]),
            endLocation = newLocation.toVector(spriteOffsets[CatBossState.JUMP]),
            startVelocity = 1000f,
            repeat = false,
        )
        location = newLocation
        gameState.player.bump(gameState)
    }

    fun doGetUpAnimation(gameState: GameScreenState) {
        animation = DoggoAnimation(
            sprites = getSprites(CatBossState.SIT, gameState),
            animSpeed = catAnimSpeed,
            batch = stageScreen.batch,
            startLocation = location.toVector(spriteOffsets[CatBossState.SIT]),
            repeat = false,
        )
    }

    /**
     * Danger tiles advance first, so tiles marked on earlier turns can drop before this turn's
     * action runs.
     */
    override fun takeTurn(gameState: GameScreenState) {
        dangerTilesTakeTurn(gameState)

        // Local copy so smart casts work below
        val action: CatBossAction = this.action
        val floor = gameState.wsMovementController.floor
        if (action is CatBossAction.LargeJump) {
            // A large jump alternates turns. When the cat is not already up (JUMP1), it rises and
            // marks its target. On the next turn it lands, and only the landing decrements
            // `times`.
            if (bossState != CatBossState.JUMP1) {
                doJump1Animation(gameState, selectPlayerLocation(gameState))
                // turnsToDrop 1 lets the tile drop around the time the following JUMP2 turn lands
                // the cat on it.
                val dangerTile = BossDangerTile(
                    bossStats = stats,
                    location = location,
                    batch = stageScreen.batch,
                    size = BossDangerTileSize.MEDIUM,
                    bossType = type,
                    turnsToDrop = 1
                )
                dangerTiles.add(dangerTile)
                floor.addTurn(
                    state = BossAnimationType.CAT_JUMP1,
                    dangerTiles = listOf(dangerTile),
                    location = location
                )
            } else {
                action.times--
                doJump2Animation(gameState)
                floor.addTurn(
                    state = BossAnimationType.CAT_JUMP2,
                )
            }
            // After the last landing the AI picks a new idle action. bossState stays JUMP2 until
            // render switches it to idle, so a new LargeJump starts with a rise.
            if (action.times <= 0) {
                newIdle()
            }
        } else if (action is CatBossAction.Jump) {
            hittable = true
            bossState = CatBossState.JUMP
            // Ages every pending target by one turn.
            jumpLocations = jumpLocations.mapKeys { it.key - 1 }.toMutableMap()
            var jump: BossDangerTile? = null
            if (action.times > 0) {
                // Targets alternate between the player's tile and the far quadrant. With times 3,
                // the targets are player, away, player. The jumps land on the 3rd, 4th and 5th
                // turns, and newIdle runs on the 5th.
                val jumpLocation = when (action.times % 2) {
                    0 -> jumpAwayFromPlayerLocation(gameState)
                    else -> selectPlayerLocation(gameState)
                }
                jumpLocations[2] = jumpLocation
                jump = BossDangerTile(
                    bossStats = stats,
                    location = jumpLocation,
                    batch = stageScreen.batch,
                    size = BossDangerTileSize.MEDIUM,
                    bossType = type
                )
            }
            if (jump != null) dangerTiles.add(jump)
            val jumpTo = jumpLocations[0]
            if (jumpTo != null) {
                jumpLocations.remove(0)
                doJumpAnimation(gameState, jumpTo)
                floor.addTurn(
                    state = BossAnimationType.CAT_JUMP,
                    dangerTiles = listOfNotNull(jump),
                    location = location
                )
            } else {
                floor.addTurn(
                    state = BossAnimationType.NONE,
                    dangerTiles = listOfNotNull(jump),
                )
            }
            // `times` keeps going below zero while queued jumps drain. The action ends only when
            // both the count and the queue are used up.
            action.times--
            if (action.times <= 0 && jumpLocations.isEmpty()) {
                newIdle()
            }
        } else if (action is CatBossAction.Attack) {
            hittable = true
        } else if (action is CatBossAction.Dead) {
            // Nothing
        } else if (action is CatBossAction.Idle) {
            hittable = true
            floor.addTurn(state = BossAnimationType.NONE)
            // Idle(turns = 0) set by the Sit branch drops to -1 here, so newAction runs on the
            // first turn after waking.
            action.turns--
            if (action.turns <= 0) {
                newAction()
            }
        } else if (action is CatBossAction.Move) {
            hittable = true
            action.times--
            movementAi.doAction(gameState)
            if (action.times <= 0) {
                newIdle()
            }
        } else { // CatBossAction.Sit
            hittable = true
            // The cat wakes when the local player or any multiplayer display is within
            // activationDistance, or once it has taken any damage.
            if (locationDistance(location, gameState.player.location()) <= activationDistance
                || gameState.multiplayerDisplay.displays.any { (_, display) -> locationDistance(location, display.location()) <= activationDistance }
                || stats.hp < stats.maxHp) {
                this.action = CatBossAction.Idle(turns = 0)
                doGetUpAnimation(gameState)
                floor.addTurn(state = BossAnimationType.CAT_GET_UP)
            }
        }
    }

    /**
     * A walking animation that loops the idle frames, facing the horizontal direction of travel. A
     * vertical move keeps the old facing.
     */
    fun doMoveAnimation(newLocation: Pair<Int, Int>) {
        val direction = if (location.first > newLocation.first) {
            GameScreenAction.LEFT
        } else if (location.first < newLocation.first) {
            GameScreenAction.RIGHT
        } else null
        animation = DoggoAnimation(sprites = getSprites(CatBossState.IDLE, direction),
            animSpeed = idleAnimSpeed,
            batch = stageScreen.batch,
            startLocation = location.toVector(spriteOffsets[CatBossState.IDLE]),
            endLocation = newLocation.toVector(spriteOffsets[CatBossState.IDLE]),
            startVelocity = 200f,
            repeat = true
        )
        location = newLocation
        // Set after the assignment, because the setter clears it. Otherwise render could replace
        // the walk with a fresh idle animation.
        isIdleAnimation = true
    }

    /**
     * UP increases the second coordinate. PASS replays the move animation in place.
     */
    override fun move(action: GameScreenAction, gameState: GameScreenState, sendMovement: Boolean) {
        val currLoc = location
        val newLoc = when (action) {
            GameScreenAction.UP -> currLoc.copy(second = currLoc.second + 1)
            GameScreenAction.RIGHT -> currLoc.copy(first = currLoc.first + 1)
            GameScreenAction.DOWN -> currLoc.copy(second = currLoc.second - 1)
            GameScreenAction.LEFT -> currLoc.copy(first = currLoc.first - 1)
            GameScreenAction.PASS -> currLoc
        }
        doMoveAnimation(newLoc)
        if (sendMovement) {
            gameState.wsMovementController.floor.addTurn(state = BossAnimationType.CAT_MOVE, location = newLoc)
        }
    }

    /**
     * Danger tiles are drawn before the cat, so the cat appears on top of them.
     */
    override fun render(delta: Float) {
        dangerTiles.forEach { it.render(delta) }
        if (currentRedDuration < 0.11f) {
            currentRedDuration += delta
            animation.color = if (currentRedDuration >= 0.11f) Color.WHITE else Color.RED
        }
        animation.render(delta)

        if (!isIdleAnimation) {
            // ATTACK and SIT return to idle when their frames end. JUMP and JUMP2 return to idle
            // on reaching their end point. JUMP1 and DEATH keep their last frame.
            if ((animation.animationCompleted() && setOf(CatBossState.ATTACK, CatBossState.SIT).contains(bossState))
                || (animation.locationReached && setOf(CatBossState.JUMP, CatBossState.JUMP2).contains(bossState))
            ) {
                idleAnimation()
            }
        }
        // The bar follows the animated position, not the logical tile.
        hpBar.render(animation.currentLocation, delta)

        tombstoneAnimation?.render(delta)
    }

    /**
     * Magic hits use half defense plus half magic, with integer division. For example, defense 10
     * and magic 6 give 5 + 3 = 8. Any attack at or below defense still deals 1.
     */
    override fun takeDamage(attack: Int, gameState: GameScreenState, addDamageNumbers: Boolean, isMagic: Boolean): Unit {
        if (!hittable) return
        val wasDead = stats.hp <= 0
        val defense = if (isMagic) {
            stats.defense / 2 + stats.magic / 2
        } else {
            stats.defense
        }
        val attackWithDefense = if (attack <= defense) 1 else attack - defense
        val vector = location.toVector()
        if (addDamageNumbers) {
            gameState.damageNumbers.addDamageNumber(attackWithDefense, Bounds(vector.x, vector.y, 40f, 40f))
        }
        currentRedDuration = 0f
        animation.color = Color.RED
        // Clamps at zero, so hp never goes negative and the death check can test for exactly 0.
        if (stats.hp < attackWithDefense) {
            stats.hp = 0
        } else {
            stats.hp -= attackWithDefense
        }

        // wasDead makes sure death is handled only on the hit that brings hp to 0.
        if (stats.hp == 0 && !wasDead) {
            handleDeath()
            defeated(gameState)
        }
        hpBar.updateHealthBar(stats.hp, stats.maxHp)
    }

    /**
     * Setting action to Dead makes later takeTurn calls do nothing. No direction is passed to
     * getSprites, so the death frames keep the last facing.
     */
    private fun handleDeath() {
        startTombstoneAnimation()
        bossState = CatBossState.DEATH
        action = CatBossAction.Dead
        animation = DoggoAnimation(
            sprites = getSprites(CatBossState.DEATH),
            animSpeed = catAnimSpeed,
            batch = stageScreen.batch,
            startLocation = location.toVector(spriteOffsets[CatBossState.DEATH]),
            repeat = false,
        )
        DoggoBackgroundMusic.play(DoggoBackgroundMusicType.VICTORY)
    }
}

/**
 * Screen position the cat rises to and falls from during a large jump.
 */
val largeJumpLocation = Vector2(86.5f, 452f)
/**
 * Candidate landing tiles for jumping away from the player. Each quadrant is a row along the top
 * or bottom edge plus a column along a side.
 */
val jumpQuadrantTiles = mapOf(
    1 to createJumpQuadrant(5..8, 15, 9..15, 8),
    2 to createJumpQuadrant(1..5, 15, 9..15, 1),
    3 to createJumpQuadrant(1..5, 1, 1..9, 1),
    4 to createJumpQuadrant(5..8, 1, 1..9, 8),
)

// Tiles of a horizontal row followed by the tiles of a vertical column
private fun createJumpQuadrant(
    horizontalRange: IntRange,
    horizontalHeight: Int,
    verticalRange: IntRange,
    verticalWidth: Int
) = (horizontalRange.map { Pair(it, horizontalHeight) } + verticalRange.map { Pair(verticalWidth, it) })

/**
 * Compared against locationDistance between the cat and a player or display to wake the cat from
 * Sit.
 */
private const val activationDistance = 6f

/**
 * Used negated while rising (slowing down) and positive while falling (speeding up).
 */
private const val acceleration = 100f
private const val catWidth: Float = 47f
private const val catHeight: Float = 43f


private const val catAnimSpeed = 7f
private const val jump1Velocity: Float = 1000f
private const val jump2Velocity: Float = 1000f
private const val attackAnimSpeed = 15f
private const val idleAnimSpeed = 4f
