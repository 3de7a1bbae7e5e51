/*
 * Shows short-lived text messages stacked in rows from an anchor point. `addMessages` gives each
 * message the lowest row index not held by a live label and positions it by the alignment's
 * horizontal and vertical sides. `timePassed` counts down each label's lifetime and removes
 * expired labels, which frees their rows for later messages. `hadNewMessage` reports whether
 * messages arrived since it was last called.
 */
package com.daltevik.doggo.screens.play.ui

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.Touchable
import com.badlogic.gdx.utils.Align
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.screens.ColorTextureCache
import com.daltevik.doggo.screens.play.GameScreenState
import com.daltevik.doggo.views.StageScreenUI
import com.daltevik.doggo.views.actor.generic.DoggoLabel
import com.daltevik.doggo.views.actor.util.setBackground

/**
 * Lifetime of each label, in the same units as the `delta` passed to `timePassed`.
 */
private const val notificationDuration = 3f

class NotificationsUI(
    private val state: GameScreenState,
    private var alignment: Int,
    private var x: Float,
    private var y: Float
) :
    StageScreenUI(state.screen) {
    private var hasNewMessage = false
    private val labels = mutableMapOf<Actor, Int>()
    private val timeLeft = mutableMapOf<Actor, Float>()

    fun addMessages(messages: List<String>) {
        // Messages arriving while a screen menu is showing are dropped, not queued.
        if (state.refreshManager.isShowingScreenMenu()) return
        var index = 0
        messages.forEach { message ->
            hasNewMessage = true
            // `index` carries across the batch, so each message takes the next free row after the
            // previous one. For example, with rows 0 and 2 taken, two messages get rows 1 and 3.
            while (labels.containsValue(index)) index++
            val label = DoggoLabel.create(message, assets.skin).apply {
                setBackground(ColorTextureCache.getTexture(Color.DARK_GRAY, alpha = 0.75f))
                touchable = Touchable.disabled
            }
            labels[label] = index
            timeLeft[label] = notificationDuration
            showLabel(index, label)
            index++
        }
    }

    private fun showLabel(index: Int, label: DoggoLabel) {
        // Right alignment puts the label's right edge 5 left of x; otherwise its left edge sits 5
        // right of x.
        label.x = if (Align.isRight(alignment)) {
            x - label.width - 5f
        } else {
            x + 5f
        }
        // Top alignment grows rows downward from y. For example, y=400, height 20 and index 1
        // gives 400-5-40=355.
        label.y = if (Align.isTop(alignment)) {
            y - 5f - label.height * (index + 1)
        } else {
            y + 5f + label.height * index
        }
        allActors.add(label)
        stageScreen.stage.addActor(label)
    }

    /**
     * Affects only labels shown afterwards; labels already on screen keep their place.
     */
    fun setAlignment(alignment: Int, x: Float, y: Float) {
        this.alignment = alignment
        this.x = x
        this.y = y
    }

    //Must be careful about calling this at incorrect times
    fun hadNewMessage(): Boolean {
        // Reading clears the flag, so a second call returns false until `addMessages` runs again.
        val hadNewMessage = hasNewMessage
        hasNewMessage = false
        return hadNewMessage
    }

    override fun timePassed(delta: Float) {
        val iterator = allActors.iterator()
        while (iterator.hasNext()) {
            val actor = iterator.next()
            // Assumes every actor in `allActors` has a timer; an actor without one makes
            // `requireNotNull` throw.
            val time = requireNotNull(timeLeft[actor]) - delta
            // Removal goes through the iterator so the list can shrink while being walked.
            if (time < 0) {
                actor.remove()
                iterator.remove()
                labels.remove(actor)
                timeLeft.remove(actor)
            } else {
                timeLeft[actor] = time
            }
        }
    }

    override fun onShow() {

    }

    override fun onHide() {

    }
}
