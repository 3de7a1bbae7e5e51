/*
 * Draws a short-lived health bar at a character's head through a shared SpriteBatch.
 * updateHealthBar sets the filled width and restarts a timer, and render advances the timer and
 * draws until maxBarTime passes. The bar is a translucent black strip with one hp-texture slice
 * per whole unit of width.
 */
package com.daltevik.doggo.views.sprite

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.graphics.g2d.SpriteBatch
import com.badlogic.gdx.math.Vector2
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.screens.ColorTextureCache

class HealthBar(
    private val batch: SpriteBatch,
    private var maxHealthWidth: Float = 20f,
    private var characterHeight: Float = 20f,
    private val maxBarTime: Float = defaultMaxElapsedTime,
    private val showBarWhenDead: Boolean = false,
) {
    /**
     * A null value hides the bar; each update resets it to 0.
     */
    private var barElapsedTime: Float? = null
    private var hpBackground: Texture = generateHpBackground()
    private var hpBarWidth: Float = 0f

    fun resetWidthHeight(width: Float, height: Float) {
        // The background is fetched again only when a dimension actually changes.
        if (maxHealthWidth != width || characterHeight != height) {
            maxHealthWidth = width
            characterHeight = height
            hpBackground = generateHpBackground()
        }
    }

    private fun generateHpBackground(): Texture {
        return ColorTextureCache.getTexture(Color.BLACK, alpha = 0.75f)
    }

    fun updateHealthBar(hp: Int, maxHp: Int) {
        // Float division gives fractions; for example, 15 of 20 HP gives 0.75.
        updateHealthBar(hp.toFloat() / maxHp)
    }

    fun updateHealthBar(percent: Float) {
        // Only exactly zero hides the bar when showBarWhenDead is false; 0.75 with width 20 fills
        // 15 units.
        if (percent == 0f && !showBarWhenDead) {
            barElapsedTime = null
        } else {
            hpBarWidth = percent * maxHealthWidth
            barElapsedTime = 0f
        }
    }

    fun render(characterLocation: Vector2, delta: Float, offset: Vector2 = Vector2(0f, 0f)) {
        barElapsedTime?.also {
            val newElapsed = it + delta
            // For example, at 2.99 elapsed with a delta of 0.02 the total reaches 3.01, so the bar
            // hides without drawing that frame.
            if (newElapsed >= maxBarTime) {
                barElapsedTime = null
            } else {
                barElapsedTime = newElapsed
                // The strip is 3 units tall and starts 2 units below characterHeight above the
                // location.
                batch.draw(
                    hpBackground,
                    characterLocation.x + offset.x,
                    characterLocation.y + characterHeight - 2f + offset.y,
                    maxHealthWidth, 3f
                )
                // toInt truncates, so a width of 14.7 draws 14 slices, each stepped 1 unit in x.
                repeat(hpBarWidth.toInt()) { i ->
                    batch.draw(
                        assets.menuTextures.hp,
                        characterLocation.x + i + offset.x,
                        characterLocation.y + characterHeight - 2f + offset.y,
                        assets.menuTextures.hp.width.toFloat(), 3f
                    )
                }
            }
        }
    }
}
