/*
 * Draws a warning area on a 20-unit grid that brightens over a set number of turns. On the drop
 * turn it plays the boss's attack sound, starts a boulder falling from y 452 onto the area, and
 * damages the player if they stand inside it. Callers advance it with takeTurn once per turn and
 * call render each frame. Render switches the boulder from FALLING to FALLEN when it lands and
 * fades it out, after which completed reports true.
 */
package com.daltevik.doggo.screens.play.character.enemy.boss

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.graphics.g2d.Sprite
import com.badlogic.gdx.graphics.g2d.SpriteBatch
import com.badlogic.gdx.math.Vector2
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.audio.sounds.DoggoSounds
import com.daltevik.doggo.audio.sounds.bossAttackSound
import com.daltevik.doggo.common.api.game.definitions.battle.EnemyType
import com.daltevik.doggo.common.api.game.websockets.models.common.Stats
import com.daltevik.doggo.common.api.game.websockets.models.common.boss.BossDangerTileSize
import com.daltevik.doggo.common.api.game.websockets.models.common.boss.BossDangerTileSize.GLOBAL
import com.daltevik.doggo.common.api.game.websockets.models.common.boss.BossDangerTileSize.LARGE
import com.daltevik.doggo.common.api.game.websockets.models.common.boss.BossDangerTileSize.MEDIUM
import com.daltevik.doggo.common.api.game.websockets.models.common.boss.BossDangerTileSize.SMALL
import com.daltevik.doggo.screens.ColorTextureCache
import com.daltevik.doggo.screens.play.GameScreenState
import com.daltevik.doggo.screens.play.character.enemy.boss.GolemBossBoulderState.FALLEN
import com.daltevik.doggo.screens.play.character.enemy.boss.GolemBossBoulderState.FALLING
import com.daltevik.doggo.views.sprite.animation.DoggoAnimation

import kotlin.Pair

class BossDangerTile(
    private val bossStats: Stats,
    val location: Pair<Int, Int>,
    private val batch: SpriteBatch,
    val size: BossDangerTileSize = SMALL,
    private val bossType: EnemyType,
    val turnsToDrop: Int = defaultTurnsToDrop,
    texture: Texture? = null
) {
    private var boulderAnimation: DoggoAnimation? = null
    private val startX: Float
    private val endY: Float
    private var turns = 0
    private var boulderState = FALLING
    private val boulderSprite: Sprite
    private var boulderAlpha = 1f
    /**
     * Cell (x, y) maps to pixel (20x, 20y). LARGE covers the 3x3 block centred on the cell, so (5,
     * 4) gives origin (80, 60) at 60x60. MEDIUM covers the 2x2 block starting at the cell. GLOBAL
     * covers a fixed 180x240 area.
     */
    private val tileSprite: Sprite = Sprite(assets.dangerTile).apply {
        when (size) {
            LARGE -> {
                setSize(60.0f, 60.0f)
                setPosition((location.first * 20.0f) - 20.0f, (location.second * 20.0f) - 20.0f)
            }
            MEDIUM -> {
                setSize(40.0f, 40.0f)
                setPosition(location.first * 20.0f, location.second * 20.0f)
            }
            SMALL -> {
                setSize(20.0f, 20.0f)
                setPosition(location.first * 20.0f, location.second * 20.0f)
            }
            GLOBAL -> {
                setSize(180.0f, 240.0f)
                setPosition(20.0f, 20.0f)
            }
        }
        // Starts faint: with the default of 2 turns the alpha is 0.5.
        setAlpha(1.0f / turnsToDrop)
    }

    init {
        // startX and endY match the tile sprite's origin, except GLOBAL, whose boulder lands at y
        // 25 rather than 20.
        startX = when (size) {
            SMALL, MEDIUM -> location.first * 20.0f
            LARGE -> (location.first * 20.0f) - 20.0f
            GLOBAL -> 20.0f
        }

        endY = when (size) {
            SMALL, MEDIUM -> location.second * 20.0f
            LARGE -> (location.second * 20.0f) - 20.0f
            GLOBAL -> 25.0f
        }

        // Without a texture the boulder uses a white texture requested with alpha 0, so the
        // animation still runs but draws nothing visible.
        boulderSprite = Sprite(if (texture == null) {
            ColorTextureCache.getTexture(Color.WHITE, alpha = 0.0f)
        } else {
            texture
        })

        when (size) {
            SMALL -> boulderSprite.setSize(20.0f, 20.0f)
            MEDIUM -> boulderSprite.setSize(40.0f, 40.0f)
            LARGE -> boulderSprite.setSize(60.0f, 60.0f)
            // The GLOBAL boulder is 180x180, shorter than its 180x240 warning tile.
            GLOBAL -> boulderSprite.setSize(180.0f, 180.0f)
        }
    }

    /**
     * Before turnsToDrop the tile fades in, on exactly turnsToDrop the hit resolves once, and
     * later calls do nothing. With turnsToDrop 3, turns 1 and 2 set alpha to 0.5 and 1.0, and turn
     * 3 drops the boulder.
     */
    fun takeTurn(state: GameScreenState) {
        turns++
        if (turns < turnsToDrop) {
            tileSprite.setAlpha(turns.toFloat() / (turnsToDrop - 1))
            return
        } else if (turns > turnsToDrop) {
            return
        }
        DoggoSounds.playSound(bossAttackSound(bossType))
        // Falls from y 452 straight down to (startX, endY).
        boulderAnimation = DoggoAnimation(listOf(boulderSprite), 0f, batch, Vector2(startX, 452f), Vector2(startX, endY), 1000f, 9000f)
        // The 2x2 block whose lower-left cell is location, matching the MEDIUM sprite's 40x40
        // area.
        val nearbyPoints = listOf(
            location,
            location.copy(first = location.first + 1),
            location.copy(second = location.second + 1),
            location.copy(first = location.first + 1, second = location.second + 1)
        )
        // Adds the five remaining neighbours, giving the full 3x3 block around location for LARGE.
        val nearbyPoints2 = listOf(
            location.copy(first = location.first - 1),
            location.copy(second = location.second - 1),
            location.copy(first = location.first - 1, second = location.second - 1),
            location.copy(first = location.first - 1, second = location.second + 1),
            location.copy(first = location.first + 1, second = location.second - 1),
        ) + nearbyPoints
        when (size) {
            SMALL -> if (state.player.location == location) {
                state.player.takeDamage(bossStats.attack, state)
            }
            MEDIUM -> if (nearbyPoints.contains(state.player.location)) {
                state.player.takeDamage(bossStats.attack, state)
            }
            LARGE -> if (nearbyPoints2.contains(state.player.location)) {
                state.player.takeDamage(bossStats.attack, state)
            }
            // GLOBAL hits the player wherever they stand.
            GLOBAL -> state.player.takeDamage(bossStats.attack, state)
        }
    }

    /**
     * True only after the drop turn, once the fade has cleared the animation and the boulder is
     * FALLEN.
     */
    fun completed(): Boolean {
        return turns >= turnsToDrop && boulderAnimation == null && boulderState == FALLEN
    }

    /**
     * Before the drop only the warning tile is drawn. After it only the boulder animation is
     * drawn, and nothing once that has been cleared.
     */
    fun render(delta: Float) {
        if (turns < turnsToDrop) {
            tileSprite.draw(batch)
            return
        }
        val animation = boulderAnimation ?: return
        // On landing, the falling animation is replaced by a stationary one at the landing spot so
        // it can fade.
        if (boulderState == FALLING && animation.locationReached) {
            boulderState = FALLEN
            boulderAnimation = DoggoAnimation(listOf(boulderSprite), 0f, batch, Vector2(startX, endY))
        }

        if (boulderState == FALLEN) {
            // Alpha drops by each frame's delta, so the fade lasts about one second of summed
            // delta. Below zero the animation is cleared, which lets completed return true.
            boulderAlpha -= delta
            if (boulderAlpha < 0) {
                boulderAnimation = null
            } else {
                boulderAnimation?.setAlpha(boulderAlpha)
            }
        }
        // animation is the reference read at the start of this call, so it is still drawn on the
        // frame it gets replaced or cleared.
        animation.render(delta)
    }
}

/**
 * Used when no count is given: one fade-in turn, then the drop on the second.
 */
private const val defaultTurnsToDrop = 2
