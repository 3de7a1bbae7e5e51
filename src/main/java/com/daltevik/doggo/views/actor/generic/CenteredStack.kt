package com.daltevik.doggo.views.actor.generic

import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.ui.Stack
import com.badlogic.gdx.scenes.scene2d.utils.Layout

/**
 * A specialised Stack that centres its children at their own size instead of stretching them.
 */
class CenteredStack : Stack() {
    override fun layout() {
        val width: Float = width
        val height: Float = height
        for (actor: Actor in children) {
            // Half the leftover space on each side centres the child: a 100-wide stack with a
            // 40-wide child puts it at x = 30.
            val childWidth = width - actor.width
            val childHeight = height - actor.height
            actor.setBounds(
                childWidth / 2,
                childHeight / 2,
                actor.width,
                actor.height
            )
            // Children keep their own size, so they are validated here.
            if (actor is Layout) {
                actor.validate()
            }
        }
    }
}
