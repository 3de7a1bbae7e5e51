/*
 * Runs a golem boss enemy on the battle floor: each takeTurn call advances a small attack state
 * machine, moves the existing boulder danger tiles, and may pick a new action from GolemBossAI.
 * Every step is recorded with floor.addTurn. Boulder tiles live in one copy-on-write list that the
 * turn logic adds to and removes from, while render draws them every frame. render tints the
 * sprite red for a short time after takeDamage, draws the health bar, and starts demolition
 * particles once hp reaches zero. Missing textures fall back to placeholder sprites, so every
 * sprite list has at least one element.
 */
package com.daltevik.doggo.screens.play.character.enemy.boss.golem

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.Pixmap
import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.graphics.g2d.ParticleEffect
import com.badlogic.gdx.graphics.g2d.Sprite
import com.badlogic.gdx.math.Vector2
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.audio.background.DoggoBackgroundMusic
import com.daltevik.doggo.audio.background.DoggoBackgroundMusicType
import com.daltevik.doggo.common.api.game.definitions.battle.Difficulty
import com.daltevik.doggo.common.api.game.definitions.battle.EnemyType
import com.daltevik.doggo.common.api.game.websockets.models.common.GameScreenAction
import com.daltevik.doggo.common.api.game.websockets.models.common.Stats
import com.daltevik.doggo.common.api.game.websockets.models.common.boss.BossAnimationType
import com.daltevik.doggo.common.api.game.websockets.models.common.boss.BossDangerTileSize
import com.daltevik.doggo.particles.ParticleType
import com.daltevik.doggo.screens.play.GameScreenState
import com.daltevik.doggo.screens.play.character.MovementState
import com.daltevik.doggo.screens.play.character.toVector
import com.daltevik.doggo.screens.play.character.enemy.boss.BossDangerTile
import com.daltevik.doggo.screens.play.character.enemy.boss.IBoss
import com.daltevik.doggo.views.StageScreen
import com.daltevik.doggo.views.actor.Bounds
import com.daltevik.doggo.views.sprite.HealthBar
import com.daltevik.doggo.views.sprite.animation.DoggoAnimation
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.max
import kotlin.random.Random

class GolemBoss(
    override val type: EnemyType,
    override val stats: Stats,
    private val location: Pair<Int, Int>,
    override val difficulty: Difficulty,
    override val stageScreen: StageScreen,
    override val id: String,
    override var multiplayerDeathConfirmed: Boolean = false
) : IBoss {
    /**
     * Current multi-turn action from the AI. Null means the boss is free to idle or choose a new
     * action. It is cleared by the ATTACKING2 branch and by checkThrowBoulder when a throw
     * finishes.
     */
    private var action: GolemBossAction? = null
    /**
     * Counts waiting turns in ATTACKING. With the >= 1 check, one turn passes between attack1 and
     * attack2.
     */
    private var turnsAttacking = 0
    /**
     * Consecutive idle turns. It feeds the 1/(turnsIdle+1) chance of idling again.
     */
    private var turnsIdle = 0
    /**
     * Starts at 0.11f so render skips the red-tint branch until takeDamage resets this to 0.
     */
    private var currentRedDuration = 0.11f
    private val ai = GolemBossAI(this)
    private var movementState = MovementState.MOVING
    /**
     * Iteration works on a snapshot, so tiles added or removed during render or turn processing do
     * not raise ConcurrentModificationException.
     */
    private val boulders = CopyOnWriteArrayList<BossDangerTile>()
    private val hpBar = HealthBar(stageScreen.batch, MAX_HEALTH_WIDTH, 0f, Float.POSITIVE_INFINITY)

    private val idleSprites: List<Sprite>
    private val attack1Sprites: List<Sprite>
    private val attack2Sprites: List<Sprite>
    private val deathSprites: List<Sprite>
    private val boulderTexture: Texture?

    init {
        // Any exception from the texture lookup leaves textures null. All sprite lists then use
        // placeholders and boulderTexture stays null.
        val textures = try {
            assets.golemBossTextures[type]
        } catch (e: Exception) {
            println("Error loading textures for boss type $type: ${e.message}")
            null
        }
        idleSprites = loadSpriteList(textures, { it.idleSprites() }, "idle")
        attack1Sprites = loadSpriteList(textures, { it.attack1Sprites() }, "attack1")
        attack2Sprites = loadSpriteList(textures, { it.attack2Sprites() }, "attack2")
        deathSprites = loadSpriteList(textures, { it.deathSprites() }, "death")
        // A null boulderTexture is passed to every danger tile created below, so those tiles get
        // no texture.
        boulderTexture = if (textures != null) {
            try {
                textures.boulder
            } catch (e: Exception) {
                println("Error loading boulder texture: ${e.message}")
                null
            }
        } else null
    }

    private var demolitionParticles: ParticleEffect? = null
    private var demolitionTime = 0f
    private var isDisposed = false
    /**
     * This is declared after init, so idleSprites is already assigned. x centres the first idle
     * sprite on 110, and y is 20 units per row. For example, width 100 at row 18 gives (60, 360).
     */
    private val spriteLocation = Vector2(110f - idleSprites.first().width / 2,
        location.second * 20f)

    private fun loadSpriteList(
        textures: GolemBossTextures?,
        spriteLoader: (GolemBossTextures) -> List<Sprite>?,
        spriteName: String
    ): List<Sprite> {
        // Lazy, so the 1x1 texture is created only when a fallback is needed. Each call builds its
        // own placeholder, so up to four can exist.
        val placeholderSprite by lazy {
            Sprite(Texture(1, 1, Pixmap.Format.RGB888)).apply { setSize(64f, 64f) }
        }

        return try {
            // A null textures object and a loader that returns null both become an empty list,
            // which then takes the placeholder path.
            val sprites = (if (textures != null) spriteLoader(textures) else null) ?: emptyList()
            if (sprites.isEmpty()) {
                println("Warning: $spriteName sprites list is empty, using fallback")
                listOf(placeholderSprite)
            } else {
                sprites
            }
        } catch (e: Exception) {
            println("Error loading $spriteName sprites: ${e.message}")
            listOf(placeholderSprite)
        }
    }

    /**
     * Initial idle loop. It reads spriteLocation, so it must stay declared after that property.
     */
    override var animation = createResetAnimation()
    fun resetAnimation() {
        animation = createResetAnimation()
    }

    private fun createResetAnimation() = DoggoAnimation(
        sprites = idleSprites,
        animSpeed = ANIM_SPEED,
        batch = stageScreen.batch,
        startLocation = spriteLocation,
        repeat = true,
    )

    /**
     * direction is ignored. attack1 plays once with animSpeed halved.
     */
    override fun attackAnimation(direction: GameScreenAction) {
        animation = DoggoAnimation(
            sprites = attack1Sprites,
            animSpeed = ANIM_SPEED / 2,
            batch = stageScreen.batch,
            startLocation = spriteLocation,
            repeat = false,
        )
    }

    fun applyAttack2() {
        animation = DoggoAnimation(
            sprites = attack2Sprites,
            animSpeed = ANIM_SPEED,
            batch = stageScreen.batch,
            startLocation = spriteLocation,
            repeat = false,
        )
    }

    override fun applyNewDangerTiles(newDangerTiles: List<BossDangerTile>) {
        // A dead boss accepts no new tiles, matching handleDeath clearing the list.
        if (stats.hp <= 0) return
        boulders.addAll(newDangerTiles)
    }

    override fun dangerTilesTakeTurn(gameState: GameScreenState) {
        if (stats.hp <= 0) return

        // Finished tiles are gathered during the loop and removed after it in one call.
        val toRemove = mutableListOf<BossDangerTile>()
        boulders.forEach { boulder ->
            boulder.takeTurn(gameState)
            if (boulder.completed()) toRemove.add(boulder)
        }
        boulders.removeAll(toRemove.toSet())
    }

    override fun takeTurn(gameState: GameScreenState) {
        // Trace after a CloseAttack: the next turn raises turnsAttacking to 1 and adds NONE. The
        // following turn switches to ATTACKING2, plays attack2 and adds GOLEM_ATTACK2. The turn
        // after that returns to MOVING and adds RESET. DEAD returns before tiles or actions are
        // processed.
        when (movementState) {
            MovementState.ATTACKING -> {
                if (turnsAttacking >= 1) {
                    movementState = MovementState.ATTACKING2
                    applyAttack2()
                    gameState.wsMovementController.floor.addTurn(BossAnimationType.GOLEM_ATTACK2)
                } else {
                    turnsAttacking++
                    gameState.wsMovementController.floor.addTurn(BossAnimationType.NONE)
                }
            }

            MovementState.ATTACKING2 -> {
                // action is cleared before the idle check below, so this same turn may also idle
                // or start a new action.
                movementState = MovementState.MOVING
                resetAnimation()
                action = null
                gameState.wsMovementController.floor.addTurn(BossAnimationType.RESET)
            }

            MovementState.DEAD -> return
            else -> {}
        }
        dangerTilesTakeTurn(gameState)

        if (action == null) {
            // The longer the boss has idled, the less likely it is to keep idling
            if (Random.nextInt(turnsIdle + 1) == 0) {
                turnsIdle++
                gameState.wsMovementController.floor.addTurn(BossAnimationType.NONE)
            } else {
                turnsIdle = 0
                // Only CloseAttack is handled here. Throw actions are carried out by
                // checkThrowBoulder later in this same turn.
                action = ai.doNewAction(gameState)
                when (action) {
                    is GolemBossAction.CloseAttack -> {
                        movementState = MovementState.ATTACKING
                        turnsAttacking = 0
                        attackAnimation(GameScreenAction.DOWN)
                        // If reading closeTiles fails, the attack plays and is recorded with no
                        // tiles.
                        val closeTiles = try {
                            closeTiles
                        } catch (e: Exception) {
                            emptyList()
                        }
                        // A tile carries boulderTexture only when closeAttackBoulderDrop(type)
                        // holds for this boss type. Otherwise it has no texture.
                        val newBoulders = closeTiles.map {
                            BossDangerTile(
                                stats,
                                it,
                                stageScreen.batch,
                                bossType = type,
                                texture = if (closeAttackBoulderDrop(type)) boulderTexture else null
                            )
                        }
                        boulders.addAll(newBoulders)
                        // The new tiles travel with the GOLEM_ATTACK1 turn.
                        gameState.wsMovementController.floor.addTurn(BossAnimationType.GOLEM_ATTACK1, newBoulders)
                    }

                    else -> {}
                }
            }
        }

        checkThrowBoulder(gameState)
    }

    private fun checkThrowBoulder(state: GameScreenState) {
        val act = action ?: return
        // Targets the player's current tile on each turn for numTimes turns. A tile off the board
        // is skipped but still uses up one count; for example, numTimes 3 lasts three turns.
        if (act is GolemBossAction.BoulderThrow) {
            val loc = state.player.location
            if (isValidLocation(loc)) {
                val tile = BossDangerTile(stats, loc, stageScreen.batch, act.size, type, texture = boulderTexture)
                boulders.add(tile)
                state.wsMovementController.floor.addTurn(BossAnimationType.NONE, listOf(tile))
            }
            act.numTimes--
            if (act.numTimes <= 0) action = null
        } else if (act is GolemBossAction.MultipleBoulderThrow) {
            // A one-turn action. Off-board positions are dropped, and the action ends even if no
            // boulder lands.
            val newDangerTiles = getMultipleCoordinates().mapNotNull {
                if (isValidLocation(Pair(it.first, it.second))) {
                    BossDangerTile(stats, Pair(it.first, it.second), stageScreen.batch, BossDangerTileSize.LARGE, type, texture = boulderTexture)
                } else null
            }
            if (newDangerTiles.isNotEmpty()) {
                boulders.addAll(newDangerTiles)
                state.wsMovementController.floor.addTurn(BossAnimationType.NONE, newDangerTiles)
            }
            action = null
        } else if (act is GolemBossAction.TopBottomSweep) {
            // The row moves two rows away from the boss on each turn. With the boss at row 18,
            // numTimes 0 to 6 hits rows 16, 14, ..., 4. After the seventh increment, 7*2 >= 14
            // ends the sweep.
            val lowestRow = location.second - 2 - (act.numTimes * 2)
            // Rows at or below zero are skipped, yet numTimes still advances, so the sweep still
            // ends.
            if (lowestRow > 0) {
                // Produces columns 2, 5 and 8.
                val newBoulders = (2..9 step 3).mapNotNull { col ->
                    val pos = Pair(col, lowestRow)
                    if (isValidLocation(pos)) {
                        BossDangerTile(stats, pos, stageScreen.batch, BossDangerTileSize.LARGE, type, texture = boulderTexture)
                    } else null
                }
                if (newBoulders.isNotEmpty()) {
                    boulders.addAll(newBoulders)
                    state.wsMovementController.floor.addTurn(BossAnimationType.NONE, newBoulders)
                }
            }
            act.numTimes++
            if (act.numTimes * 2 >= location.second - 4) action = null
        }
    }

    /**
     * Accepts columns 0–10 and rows 0–19.
     */
    private fun isValidLocation(loc: Pair<Int, Int>) = loc.first >= 0 && loc.second >= 0 && loc.first < 11 && loc.second < 20

    /**
     * After dispose, nothing is drawn.
     */
    override fun render(delta: Float) {
        if (isDisposed) return
        boulders.forEach { it.render(delta) }
        // delta accumulates until 0.11 s have passed. The colour stays red until then, is set to
        // white once, and the branch then stops running.
        if (currentRedDuration < 0.11f) {
            currentRedDuration += delta
            animation.color = if (currentRedDuration >= 0.11f) Color.WHITE else Color.RED
        }

        animation.render(delta)
        // The bar follows the animation's current position with a fixed offset.
        hpBar.render(animation.currentLocation, delta, Vector2(HEALTH_LOCATION_OFFSET_X, HEALTH_LOCATION_OFFSET_Y))
        handleDemolition(delta)
    }

    private fun handleDemolition(delta: Float) {
        // The null check starts the particles once. If the asset lookup yields null, the lookup is
        // tried again on the next frame.
        if (!isDisposed && demolitionParticles == null && stats.hp <= 0) {
            try {
                demolitionParticles = (assets.particles[ParticleType.BOSS_DEMOLITION])?.invoke()
                demolitionParticles?.setPosition(
                    110f, location.second * 20f + animation.height * 5f / 12f
                )
                demolitionParticles?.start()
            } catch (e: Exception) {
                println("Error creating demolition particles: ${e.message}")
            }
        }

        demolitionParticles?.let { particles ->
            try {
                demolitionTime += delta
                particles.draw(stageScreen.batch, delta)
                // allowCompletion lets the emitters finish without spawning more. Setting the time
                // to negative infinity keeps it below the limit, so allowCompletion runs only once
                // while drawing continues.
                if (demolitionTime > DEMOLITION_DURATION) {
                    demolitionParticles?.allowCompletion()
                    demolitionTime = Float.NEGATIVE_INFINITY
                }
            } catch (e: Exception) {
                println("Error rendering demolition particles: ${e.message}")
            }
        }
    }

    /**
     * Ignored once dead. The damage formula uses integer division. For example, with attack 30,
     * defense 10 and magic 6, a magic hit does 30-(5+3)=22 and a physical hit does 20, never less
     * than 1.
     */
    override fun takeDamage(attack: Int, gameState: GameScreenState, addDamageNumbers: Boolean, isMagic: Boolean) {
        if (stats.hp <= 0) return

        val defense = stats.defense
        val damage = max(1, attack - if (isMagic) defense / 2 + stats.magic / 2 else defense)
        val vector = location().toVector()
        gameState.damageNumbers.addDamageNumber(damage, Bounds(vector.x, vector.y, 100f, animation.height))

        currentRedDuration = 0f
        animation.color = Color.RED
        // hp never goes below 0.
        stats.hp = max(0, stats.hp - damage)
        if (stats.hp <= 0) {
            // handleDeath runs before defeated. The health bar is updated afterwards, so it shows
            // 0.
            handleDeath()
            defeated(gameState)
        }
        hpBar.updateHealthBar(stats.hp, stats.maxHp)
    }

    override fun location() = location

    /**
     * Clearing tiles and setting DEAD stop all turn logic. If the animation or music throws, the
     * boss still stays DEAD.
     */
    private fun handleDeath() {
        boulders.clear()
        movementState = MovementState.DEAD
        try {
            animation = DoggoAnimation(
                sprites = deathSprites,
                animSpeed = ANIM_SPEED / 2,
                batch = stageScreen.batch,
                startLocation = spriteLocation,
                repeat = false,
            )
            DoggoBackgroundMusic.play(DoggoBackgroundMusicType.VICTORY)
        } catch (e: Exception) {
            println("Error handling death animation: ${e.message}")
        }
    }

    /**
     * The boss never moves, and location() always returns the constructor value.
     */
    override fun move(action: GameScreenAction, gameState: GameScreenState, sendMovement: Boolean) {}
    override fun setLocation(location: Pair<Int, Int>) {}

    // Picks boulder spots from four rows ahead of the boss, at most one per row per pass;
    // the last row always takes one while it still has free columns.
    private fun getMultipleCoordinates(): List<Pair<Int, Int>> {
        val list = mutableListOf<Pair<Int, Int>>()
        // Picks 3 to 7 boulders. The per-row chance is numBoulders/12; for example, 6 boulders
        // gives 0.5.
        val numBoulders = (3..7).random(Random)
        // Row offsets subtracted from the boss row. The resulting rows can be negative, and the
        // caller filters them out with isValidLocation.
        val yOptions = arrayOf(2, 5, 8, 11)
        val xOptions = arrayOf(
            mutableSetOf(2, 5, 8),
            mutableSetOf(2, 5, 8),
            mutableSetOf(2, 5, 8),
            mutableSetOf(2, 5, 8)
        )
        val boulderProbability = numBoulders / 12f

        var numTimes = 0
        // The post-increment caps the loop at 20 passes. Once the last row runs out of columns, a
        // pass can add nothing, so the list may hold fewer than numBoulders.
        while (list.size < numBoulders && numTimes++ < 20) {
            var index = -1
            var foundBoulder = false
            while (!foundBoulder && index < 3) {
                index++
                if (((Random.nextFloat() <= boulderProbability || index == 3) && xOptions[index].isNotEmpty())) {
                    try {
                        // continue returns to the inner loop's condition with foundBoulder still
                        // false, so the next row is tried.
                        val randomX = xOptions[index].toList().randomOrNull() ?: continue
                        val loc = Pair(randomX, location.second - yOptions[index])
                        list.add(loc)
                        xOptions[index].remove(randomX)
                        foundBoulder = true
                    } catch (e: Exception) {
                        println("Error selecting random boulder: ${e.message}")
                    }
                }
            }
        }
        return list
    }

    /**
     * Sets isDisposed first so render stops at once. Particles are disposed and tiles dropped, but
     * the sprite textures are left alone.
     */
    fun dispose() {
        isDisposed = true
        try {
            demolitionParticles?.dispose()
            demolitionParticles = null
        } catch (e: Exception) {
            println("Error disposing particles: ${e.message}")
        }
        boulders.clear()
    }

    companion object {
        private const val MAX_HEALTH_WIDTH = 198f
        private const val HEALTH_LOCATION_OFFSET_X = -40f
        private const val HEALTH_LOCATION_OFFSET_Y = 80f

        private const val ANIM_SPEED = 10f
        private const val ACTION_SPEED = 5f
        private const val DEMOLITION_DURATION = 2f
    }
}
