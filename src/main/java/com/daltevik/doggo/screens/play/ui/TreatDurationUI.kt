/*
 * Shows each active buff from GlobalState.buffDurations as an icon with its remaining time,
 * stacked down the left edge with the longest first, and pops up a description when an icon is
 * tapped. refresh rebuilds every icon from scratch. timePassed drains the buff timers through
 * applyTreatTime, asks the screen's refreshManager for a refresh about once per second, and counts
 * down open description popups until it removes them. The descriptionLabels map is the state
 * shared between the click handlers added in refresh and that countdown.
 */
package com.daltevik.doggo.screens.play.ui

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Stack
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.common.api.game.definitions.item.ItemCategory
import com.daltevik.doggo.common.api.game.definitions.item.ItemType
import com.daltevik.doggo.common.api.game.definitions.skill.Skill
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.global.util.applyTreatTime
import com.daltevik.doggo.global.util.getFirstEquipmentType
import com.daltevik.doggo.screens.ColorTextureCache
import com.daltevik.doggo.screens.play.GameScreenState
import com.daltevik.doggo.views.StageScreenUI
import com.daltevik.doggo.views.actor.generic.DoggoLabel
import com.daltevik.doggo.views.actor.util.addClickListener
import com.daltevik.doggo.views.actor.util.setBackground
import java.util.concurrent.atomic.AtomicReference
import kotlin.math.min

class TreatDurationUI(private val state: GameScreenState) : StageScreenUI(state.screen) {

    /**
     * Seconds accumulated since the last refresh request; timePassed subtracts one second instead
     * of resetting, so the leftover fraction carries over and the cadence does not drift.
     */
    private var timeSinceLastUpdate = 0f
    /**
     * Open description popups mapped to their remaining display time in seconds; the click handler
     * adds entries and timePassed removes them once their time runs out.
     */
    private val descriptionLabels = mutableMapOf<Actor, AtomicReference<Float>>()

    /**
     * Reused by durationString so each label does not allocate a new builder; 5 chars fits
     * "mm:ss".
     */
    private val durationStringBuilder = StringBuilder(5)

    override fun refresh() {
        // Drops the previous icons from the stage first, so repeated refreshes do not leave
        // duplicate stacks behind.
        allActors.forEach {
            it.remove()
        }
        allActors.clear()

        // Each key is an item/skill pair with one side set; sorting ascending and then reversing
        // puts the longest remaining duration at the top.
        GlobalState.buffDurations.toList().sortedBy { (_, duration) ->
            duration
        }.reversed().forEachIndexed { i, (itemOrSkill, duration) ->
            val label = Label(durationString(duration), assets.skin)
            val icon = with(itemOrSkill) {
                if (first != null) {
                    assets.getDescriptionTexture(first!!)
                } else if (second != null) {
                    // The auto skill is only shown while an auto doggo skin is equipped
                    if (second == Skill.NO_AUTO) {
                        // return@forEachIndexed skips only this entry; the remaining buffs are
                        // still laid out.
                        val type = GlobalState.doggo.getFirstEquipmentType(listOf(ItemCategory.RING_SKIN))
                        if (type !in setOf(ItemType.BASIC_AUTO_DOGGO, ItemType.STANDARD_AUTO_DOGGO, ItemType.PREMIUM_AUTO_DOGGO)) {
                            return@forEachIndexed
                        }
                    }
                    assets.skillIconTextures[second!!]
                } else {
                    // Entries with neither side set fall back to a question-mark icon.
                    assets.questionMarkIcon
                }
            }

            val image = Image(icon)

            // Layers the icon, a 40%-opaque dark overlay and the time label, so the text stays
            // readable over the icon.
            val stack = Stack()
            stack.add(image)
            stack.add(Image(ColorTextureCache.getTexture(Color.DARK_GRAY, alpha = 0.4f)).apply {
                setSize(image.width, image.height)
            })
            stack.add(label)
            stack.setSize(image.width, image.height)
            // Rows go downward by index: i = 0 sits one icon height below 407, and i = 1 sits two
            // heights below.
            stack.setPosition(5f, 407 - stack.height * (i + 1))
            // Each tap creates a new popup with its own timer, so repeated taps give independent
            // popups that expire separately.
            stack.addClickListener(stageScreen) {
                val description = with(itemOrSkill) {
                    when {
                        first != null -> {
                            // A missing description becomes empty text rather than null.
                            assets.itemDescriptions[first] ?: ""
                        }
                        second == null -> {
                            ""
                        }
                        else -> {
                            assets.skillDescriptions.game(second!!) ?: ""
                        }
                    }
                }

                DoggoLabel.create(description, assets.skin).apply {
                    setWrap(true)
                    val x = stack.x + stack.width + 2
                    // Caps the wrapped width so the right edge stays at or left of x = 220; e.g. a
                    // stack at x 5 with width 40 gives x = 47 and a width of at most 173.
                    val labelWidth = min(width, 220f - x)
                    width = labelWidth
                    // pack resizes the label to its preferred size and fixes the wrapped height,
                    // so width is set again afterwards to keep the capped value.
                    pack()
                    width = labelWidth
                    setBackground(ColorTextureCache.getTexture(Color.DARK_GRAY, alpha = 0.75f))
                    // Centres the popup vertically against the icon that was tapped.
                    setPosition(x, stack.y + (stack.height - height) / 2)

                    stack.stage.addActor(this)
                    // Registering the label starts its DESCRIPTION_DURATION countdown in
                    // timePassed.
                    descriptionLabels[this] = AtomicReference(DESCRIPTION_DURATION)
                }
            }

            allActors.add(stack)
            stageScreen.stage.addActor(stack)
        }
    }

    /**
     * Formats seconds as minutes:seconds and drops the fraction; e.g. 125.7 becomes 125, which
     * gives "2:05", and 59.9 gives "0:59". Minutes are never folded into hours.
     */
    private fun durationString(duration: Float): String {
        val wholeDuration = duration.toInt()
        val seconds = wholeDuration % 60
        val minutes = wholeDuration / 60
        durationStringBuilder.apply {
            setLength(0)
            append(minutes)
            append(':')
            if (seconds < 10) {
                append('0')
            }
            append(seconds)
            return toString()
        }
    }

    override fun timePassed(delta: Float) {
        timeSinceLastUpdate += delta

        // Buff time is consumed on every frame, separately from the once-per-second refresh.
        GlobalState.applyTreatTime(delta)

        // At most one refresh is requested per call; if delta is over two seconds, the surplus
        // triggers refreshes on the following calls.
        if (timeSinceLastUpdate > 1f) {
            timeSinceLastUpdate -= 1f
            state.refreshManager.refresh()
        }
        // Expired popups are collected first and removed after the loop, because removing entries
        // from the map inside its own forEach would break the iteration.
        val markedForRemoval = mutableListOf<Actor>()
        descriptionLabels.forEach { (actor, timer) ->
            val time = timer.get() - delta
            if (time > 0f) {
                timer.set(time)
            } else {
                markedForRemoval.add(actor)
            }
        }
        markedForRemoval.forEach {
            descriptionLabels.remove(it)
            it.remove()
        }
    }

    override fun onShow() {
    }

    override fun onHide() {
    }

    companion object {
        /**
         * Seconds a description popup stays on screen after a tap.
         */
        private const val DESCRIPTION_DURATION = 5f
    }
}
