/*
 * Shows a name tag above a player's sprite: a label with the display name and optional title,
 * preceded by a skull image when the player was last seen dead. `setPlayer` stores the player and
 * rebuilds the tag. `timePassed` polls the title and death state every tick, asks the refresh
 * manager to refresh when either changes, and repositions the tag. Positioning converts the sprite
 * location to actor coordinates and centres the tag on the sprite's top edge. When
 * `keepLabelOnScreen` is set, it also clamps the tag to fixed limits and reserves its space in the
 * shared `NonoverlappingBoxes`, so tags of several players avoid each other.
 */
package com.daltevik.doggo.screens.play.ui

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.OrthographicCamera
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.scenes.scene2d.Touchable
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.common.api.game.definitions.title.TitleType
import com.daltevik.doggo.screens.ColorTextureCache
import com.daltevik.doggo.screens.play.GameScreenState
import com.daltevik.doggo.screens.play.character.player.PlayerItem
import com.daltevik.doggo.views.StageScreenUI
import com.daltevik.doggo.views.actor.util.setBackground
import com.daltevik.doggo.views.actor.util.toBounds
import com.daltevik.doggo.views.spriteToActorLocation

internal class NameTagUI(
    private val state: GameScreenState,
    private val camera: OrthographicCamera,
    private val nonoverlappingBoxes: NonoverlappingBoxes,
    private val keepLabelOnScreen: Boolean = true,
    private val screenBorderPad: Float = 0f,
) : StageScreenUI(state.screen) {
    private var player: PlayerItem? = null

    private var previousTitle: TitleType? = null

    private var previousIsDead: Boolean? = null

    private val playerLabel = Label(" ", assets.skin).apply {
        setBackground(ColorTextureCache.getTexture(Color.DARK_GRAY, alpha = 0.75f))
        touchable = Touchable.disabled
    }

    private var playerTable: Table = Table()

    private fun updateStackLocation() {
        val player = player ?: return
        val devActivePos: Vector2 = player.vectorLocation()
        val devActiveSize: Vector2 = player.vectorSize()
        val devActiveTable = playerTable
        // Frees this tag's box from the last tick so the new placement does not collide with
        // itself. The match uses `==`, so it only frees the box if the table still has the bounds
        // that `addBox` stored.
        nonoverlappingBoxes.removeBox(devActiveTable.toBounds())
        // Centres the tag horizontally on the sprite and puts its bottom on the sprite's top. For
        // example, a sprite at (100,200) of size (20,20) with a 60-wide table gives (100+10-30,
        // 220) = (80,220).
        val targetPosition = spriteToActorLocation(devActivePos, camera)
            .add(
                (devActiveSize.x / 2 - devActiveTable.width / 2),
                devActiveSize.y
            )
        devActiveTable.setPosition(
            targetPosition.x,
            targetPosition.y,
        )

        // Clamps x to [pad, 220-pad] and y to [pad+52, 412-pad]. For example, with pad 0 and width
        // 60, x=180 overflows (240>220) and becomes 160.
        if (keepLabelOnScreen) {
            if (devActiveTable.x < screenBorderPad) {
                devActiveTable.x = screenBorderPad
            } else if (devActiveTable.x + devActiveTable.width > 220f - screenBorderPad) {
                devActiveTable.x = 220f - devActiveTable.width - screenBorderPad
            }
            if (devActiveTable.y < screenBorderPad + 52f) {
                devActiveTable.y = screenBorderPad + 52f
            } else if (devActiveTable.y + devActiveTable.height > 412f - screenBorderPad) {
                devActiveTable.y = 412f - devActiveTable.height - screenBorderPad
            }

            // `addBox` may shift the tag to a free spot. When no spot exists, the tag is moved to
            // negative infinity so it is drawn nowhere, and no box is stored for it.
            val noOverlapPosition = nonoverlappingBoxes.addBox(devActiveTable.toBounds())
            if (noOverlapPosition != null) {
                devActiveTable.setPosition(
                    noOverlapPosition.x,
                    noOverlapPosition.y,
                )
            } else {
                devActiveTable.setPosition(Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY)
            }
        }
    }

    fun setPlayer(player: PlayerItem) {
        this.player = player
        refresh()
    }

    /**
     * For example, "Rex" with a title whose display is "Brave" gives "Rex the Brave".
     */
    private fun nameTagText(displayName: String, title: TitleType?): String {
        return if (title != null) {
            "$displayName the ${title.display}"
        } else {
            displayName
        }
    }

    override fun refresh() {
        try {
            val player = player ?: return
            playerLabel.setText(nameTagText(player.getDisplayName(), player.getTitle()))
            playerLabel.pack()

            // When not dead, a zero-size transparent image keeps the same two-cell layout without
            // taking any width.
            val actor = if (previousIsDead == true) {
                Image(assets.skullTexture).apply {
                    setSize(playerLabel.height, playerLabel.height)
                }
            } else {
                Image(ColorTextureCache.getTexture(Color.BLACK, alpha = 0f)).apply {
                    setSize(0f, 0f)
                }
            }

            // The old table is dropped from both `allActors` and the stage before its replacement
            // is built, so only one tag exists at a time.
            allActors.remove(playerTable)
            playerTable.remove()

            val stack = Table().apply {
                pack()
                // Width is the label plus the icon; when alive the icon is 0 wide, so the table
                // matches the label.
                setSize(playerLabel.width + actor.width, playerLabel.height)
                add(actor).width(actor.width).height(actor.height)
                add(playerLabel).width(playerLabel.width).height(playerLabel.height)
            }
            allActors.add(stack)
            // While hidden, the new table is only tracked in `allActors` and is not put on the
            // stage here.
            if (isShowing) {
                stageScreen.stage.addActor(stack)
            }
            playerTable = stack
            updateStackLocation()
            // Sends the tag behind the stage's other actors so they draw over it.
            playerTable.toBack()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun width(): Float = playerTable.width

    fun height(): Float = playerTable.height

    fun location(): Vector2 = Vector2(
        playerTable.x,
        playerTable.y,
    )

    override fun timePassed(delta: Float) {
        // Compares against the previous tick. On the first tick with a player, `previousIsDead` is
        // null and differs from the boolean, so one refresh is requested.
        if (previousTitle != player?.getTitle() || previousIsDead != player?.isDead()) {
            state.refreshManager.refresh()
        }
        previousTitle = player?.getTitle()
        previousIsDead = player?.isDead()
        updateStackLocation()
    }

    override fun onShow() {}

    override fun onHide() {}
}
