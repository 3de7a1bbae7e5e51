/*
 * Shows each used skill as a colored, upper-cased label floating above the player, one row per
 * label so simultaneous skills don't overlap. displaySkill either refreshes an existing label's
 * timer or builds a new one in the lowest free row; timePassed counts every label down, drifts it
 * upward to a per-row cap, and drops expired ones from both the stage and the list. Both methods
 * share the labels list; being copy-on-write, iteration in timePassed works on a snapshot, so
 * adding during it cannot break the loop.
 */
package com.daltevik.doggo.screens.play.ui

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.scenes.scene2d.Touchable
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.common.api.game.definitions.skill.Skill
import com.daltevik.doggo.screens.play.GameScreenState
import com.daltevik.doggo.views.DARK_GREEN
import com.daltevik.doggo.views.StageScreenUI
import com.daltevik.doggo.views.spriteToActorLocation

import java.util.concurrent.CopyOnWriteArrayList

class SkillTagsUI(
    private val state: GameScreenState
) : StageScreenUI(state.screen) {

    private val labels = CopyOnWriteArrayList<SkillLabel>()

    // Lowest row index not yet taken by a visible label.
    private fun nextYIndex(): Int {
        val indices = labels.map { it.skillYIndex }.toSet()
        var next = 0
        // With rows {0, 2} taken this returns 1, so a freed row is reused before new rows above.
        while (indices.contains(next)) next++
        return next
    }

    fun displaySkill(skill: Skill) {
        try {
            // Using a skill already on screen only resets its timer, keeping its row; no duplicate
            // label is made.
            val existing = labels.find { it.skill == skill }
            if (existing != null) {
                existing.timeLeft = DURATION
                return
            }

            // Checked after the refresh above, so existing labels still get refreshed while the
            // menu shows, but no new ones appear.
            if (state.refreshManager.isShowingScreenMenu()) return

            val yIndex = nextYIndex()
            val text = skill.display.uppercase() + "!"
            val label = Label(text, assets.skin).apply {
                color = skillColors[skill] ?: Color.WHITE
            }
            // Centers the label on a point 10 right of the player's screen position; vertically
            // each row adds one label height, e.g. row 2 with height 20 gives 10 - 10 + 40 = 40.
            val xOffset = 10f - label.width / 2f
            val yOffset = 10f - label.height / 2f + yIndex * label.height
            val pos = spriteToActorLocation(state.player.vectorLocation(), state.cameraController.camera)
            pos.add(xOffset, yOffset)

            label.setPosition(pos.x, pos.y)
            label.touchable = Touchable.disabled
            stageScreen.stage.addActor(label)
            labels.add(
                SkillLabel(
                    skill = skill,
                    label = label,
                    timeLeft = DURATION,
                    skillYIndex = yIndex,
                    currentYOffset = yIndex * label.height
                )
            )
        } catch (e: Exception) {
            // Any failure is printed and swallowed, so the skill simply shows no label.
            e.printStackTrace()
        }
    }

    private data class SkillLabel(
        val skill: Skill,
        val label: Label,
        var timeLeft: Float,
        val skillYIndex: Int,
        var currentYOffset: Float
    )

    override fun timePassed(delta: Float) {
        val removed = mutableSetOf<SkillLabel>()
        val sprite: Vector2 = state.player.vectorLocation()
        labels.forEach { sl ->
            sl.timeLeft -= delta
            if (sl.timeLeft <= 0) {
                removed.add(sl)
                sl.label.remove()
            } else {
                // Each row rises at most 2 above its start plus one label height, e.g. row 0,
                // height 20: cap 32, reached after 64 calls at 0.5 each, since the step ignores
                // delta.
                val maxYOffset = 10f + 2f + sl.label.height * (sl.skillYIndex + 1)
                val newYOffset = minOf(sl.currentYOffset + MOVEMENT_SPEED, maxYOffset)
                sl.currentYOffset = newYOffset
                val xOffset = 10f - sl.label.width / 2f
                val yOffset = 10f - sl.label.height / 2f + newYOffset
                val pos = spriteToActorLocation(sprite, state.cameraController.camera)
                pos.add(xOffset, yOffset)
                sl.label.setPosition(pos.x, pos.y)
            }
        }
        /**
         * Removal waits until after the loop, collected in a set.
         */
        labels.removeAll(removed)
    }

    override fun onShow() {}

    override fun onHide() {}

    companion object {
        /**
         * Label lifetime in the same units as delta passed to timePassed.
         */
        private const val DURATION = 1f
        private const val MOVEMENT_SPEED = .5f
        /**
         * Skills missing here fall back to white.
         */
        private val skillColors = mapOf(
            Skill.FIRST_AID to Color.GREEN,
            Skill.POWER_STANCE to Color.ORANGE,
            Skill.WILD_SWING to Color.MAGENTA,
            Skill.HEAL to DARK_GREEN,
            Skill.TWIN_STRIKE to Color.CHARTREUSE,
            Skill.IRON_BODY to Color.DARK_GRAY,
            Skill.KNOCKBACK to Color.BROWN,
            Skill.STALWART_GUARD to Color.LIGHT_GRAY,
            Skill.WIDE_REAP to Color.BLACK,
            Skill.MAGIC_BOLT to Color.WHITE,
            Skill.FIRE_BALL to Color.RED,
            Skill.LIGHTNING_STORM to Color.YELLOW,
            Skill.MAGIC_ARROW to Color.LIGHT_GRAY,
            Skill.ICEBERG to Color.CYAN,
            Skill.EXPLOSION to Color.SALMON,
        )
    }
}
