/*
 * Shows the towers as a horizontal carousel of 220-by-452 panels that slide left or right to bring
 * the chosen one into view, with back, previous and next buttons. Clicking an arrow changes
 * currentIndex at once and disables both arrows, and timePassed then moves every panel a little
 * each frame until scrollPosition reaches the target. At the target, resetLeftRight re-enables the
 * arrows. The current index is passed to the getDifficulty and setSelectEnabled callbacks and
 * exposed as tower.
 */
package com.daltevik.doggo.screens.tower

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Stack
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.utils.Align
import com.daltevik.bsc.websocket.webSocketClient
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.common.api.game.definitions.battle.Difficulty
import com.daltevik.doggo.common.api.game.websockets.models.common.floor.Tower
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.local.localFile
import com.daltevik.doggo.multiplayer.MultiplayerLobby
import com.daltevik.doggo.screens.ColorTextureCache
import com.daltevik.doggo.views.StageScreen
import com.daltevik.doggo.views.StageScreenUI
import com.daltevik.doggo.views.actor.generic.DoggoLabel
import com.daltevik.doggo.views.actor.generic.DoggoTextButton
import com.daltevik.doggo.views.actor.util.addClickListener
import com.daltevik.doggo.views.actor.util.positionScreenCenter
import com.daltevik.doggo.views.actor.util.triggerClicked

private const val uiMoveSpeed = 500f

class TowerScreenSelectionUI(
    stageScreen: StageScreen,
    private val getDifficulty: () -> Difficulty,
    private val setSelectEnabled: (Boolean) -> Unit,
    onBack: () -> Unit,
) : StageScreenUI(stageScreen) {
    /**
     * Packed before widening, so the label keeps its scaled size and the button is placed 25 units
     * below the top of the 452-high area.
     */
    private val backButton = DoggoTextButton("Back", assets.skin).apply {
        label.setFontScale(1.4f)
        pack()
        setPosition(5f, 452f - height - 25f)
        width *= 1.2f

        addClickListener {
            // A host must confirm first, because leaving closes the websocket and clears the lobby
            // for the whole party before onBack runs; other players leave at once.
            if (MultiplayerLobby.isHost) {
                stageScreen.showDialogUi(
                    message = assets.copy.disbandTheParty,
                    yesno = true,
                    callback = {
                        webSocketClient.endWebSocket()
                        MultiplayerLobby.clear()
                        onBack()
                    },
                )
            } else onBack()
        }

        allActors += this
    }

    /**
     * Height is a sixth of the screen, and the button sits at the vertical centre raised by 10.
     */
    private val leftButton = DoggoTextButton("<", assets.font175Skin, "left").apply {
        setSize(width * 1.8f, 452f / 6f)
        setPosition(5f, (452f - height) / 2f + 10f)
        allActors += this
    }

    private val rightButton = DoggoTextButton(">", assets.font175Skin, "right").apply {
        setSize(width * 1.8f, 452f / 6f)
        // The right edge is 5 units inside the 220-wide panel, mirroring the left button's 5-unit
        // margin.
        setPosition(220f - width - 5f, (452f - height) / 2f + 10f)
        allActors += this
    }

    /**
     * Indexes Tower.entries. It stays in range because resetLeftRight disables the arrow at each
     * end.
     */
    private var currentIndex = 0
    /**
     * Horizontal offset the panels have moved so far, in units of 220 per tower; it lags behind
     * currentIndex * 220 while a slide is running.
     */
    private var scrollPosition = 0f

    /**
     * Filled while towerDisplays is built. The labels show "N/A" until refreshRecommendedLevel
     * sets them for the current difficulty.
     */
    private val recommendedLevelLabels = mutableMapOf<Tower, Label>()

    private fun checkEligibility() {
        setSelectEnabled(eligible(Tower.entries[currentIndex]))
    }

    init {
        // The platform back action goes through the same click path as the button, including the
        // host confirmation.
        addBackHandling {
            backButton.triggerClicked()
        }

        leftButton.addClickListener {
            // Both arrows stay off until the slide finishes, so a second click cannot change the
            // index while the panels are still moving.
            leftButton.isDisabled = true
            rightButton.isDisabled = true
            currentIndex--
            checkEligibility()
        }
        rightButton.addClickListener {
            leftButton.isDisabled = true
            rightButton.isDisabled = true
            currentIndex++
            checkEligibility()
        }
    }

    /**
     * Each panel stacks a tower background, a 65% black shade and the info table, plus a lock
     * overlay for ineligible towers.
     */
    private val towerDisplays = Tower.entries.mapIndexed { index, tower ->
        val towerLabel = DoggoLabel.create(tower.display(), assets.skin).apply {
            setFontScale(1.75f)
        }

        recommendedLevelLabels[tower] = DoggoLabel.create("Recommended Level: N/A", assets.skin).apply {
            setAlignment(Align.center)
        }

        val table = Table().apply {
            row()
            add(towerLabel)
            row()
            val maxFloors = tower.maxFloors()
            // Floor counts above 10000 are shown as endless
            add(DoggoLabel.create("Floors: " + (if (maxFloors > 10000) "Infinity" else maxFloors.toString()), assets.skin))
            row()
            add(recommendedLevelLabels[tower])

            // A blank spacer row, then the reason text wrapped to 165 units so it fits inside the
            // panel.
            if (!eligible(tower)) {
                row()
                val tableWidth = 165f
                add(Label(" ", assets.skin))
                row().expandX()
                add(DoggoLabel.create(tower.notEligibleText(), assets.skin).apply {
                    setAlignment(Align.center)
                    setWrap(true)
                }).width(tableWidth)
            }
        }.apply {
            positionScreenCenter()
        }

        Stack().apply {
            setBounds(0f, 0f, 220f, 452f)

            // A tower with no background asset gets a plain black texture instead.
            add(Image(assets.towerBackgrounds[tower] ?: ColorTextureCache.getTexture(Color.BLACK)))
            add(Image(ColorTextureCache.getTexture(Color.BLACK, alpha = 0.65f)))
            if (!eligible(tower)) {
                // A darker 75% overlay with a lock image at twice its size, followed by a
                // 3x-scaled blank label that pushes the lock upward.
                add(Stack().apply {
                    val lockSize = 2f

                    val table = Table().apply {
                        val lock = Image(assets.menuTextures.lock).apply {
                            setSize(width * lockSize, height * lockSize)
                        }

                        add(lock).width(lock.width).height(lock.height)
                        row()
                        add(Label(" ", assets.skin).apply {
                            setFontScale(3f)
                        })
                    }

                    setBounds(0f, 0f, 220f, 452f)

                    add(Image(ColorTextureCache.getTexture(Color.BLACK, alpha = 0.75f)))
                    add(table)
                })
            }
            add(table)
        }.also {
            // Panel n starts at x = n * 220. Inserting at 0 puts the panels ahead of the buttons
            // in allActors.
            it.x += index * 220f
            allActors.add(0, it)
        }
    }

    /**
     * Only EBONFIRE adds a warning that its monsters grow stronger on higher floors.
     */
    private fun recommendedLevelText(tower: Tower, difficulty: Difficulty) = buildString {
        append("Recommended Level: ")
        append(recommendedLevel(tower, difficulty))
        if (tower == Tower.EBONFIRE) {
            append("\nMonsters get more powerful\nas you go up floors!")
        }
    }

    fun refreshRecommendedLevel() {
        recommendedLevelLabels.forEach { (tower, label) ->
            label.setText(recommendedLevelText(tower, getDifficulty()))
        }
    }

    val tower: Tower
        get() = Tower.entries[currentIndex]

    /**
     * The arrow at each end of the list stays disabled, and every other arrow is enabled.
     */
    private fun resetLeftRight() {
        leftButton.isDisabled = currentIndex == 0
        rightButton.isDisabled = currentIndex == Tower.entries.size - 1
    }

    /**
     * Jumps without animation. For example, index 2 gives scrollPosition 440, which moves panel 2
     * from x 440 to 0.
     */
    private fun setTower(tower: Tower) {
        currentIndex = Tower.entries.indexOf(tower)
        scrollPosition = currentIndex.toFloat() * 220f
        towerDisplays.forEach {
            it.x -= scrollPosition
        }
        resetLeftRight()
    }

    override fun onShow() {
        // Restores the last tower saved for the current doggo, falling back to STONE, then fills
        // the recommended levels.
        setTower(localFile.towerDifficulty[GlobalState.userDoggoName()]?.tower ?: Tower.STONE)
        refreshRecommendedLevel()
    }

    override fun onHide() {
    }

    /**
     * Each frame moves delta * 500 units toward the target. At delta 0.016 that is 8 units, so a
     * 220-unit step takes about 28 frames.
     */
    override fun timePassed(delta: Float) {
        val target = currentIndex.toFloat() * 220f

        if (scrollPosition == target) return

        val move = delta * uiMoveSpeed

        if (scrollPosition > target) {
            // This branch avoids overshooting. For example, scrollPosition 225, target 220 and
            // move 8 give a final shift of 5, after which the arrows are re-enabled.
            val finalMove = if (scrollPosition - move < target) {
                val finalMove = scrollPosition - target
                resetLeftRight()
                scrollPosition = target
                finalMove
            } else {
                scrollPosition -= move
                move
            }
            towerDisplays.forEach {
                it.x += finalMove
            }
        } else {
            val finalMove = if (scrollPosition + move > target) {
                val finalMove = target - scrollPosition
                resetLeftRight()
                scrollPosition = target
                finalMove
            } else {
                scrollPosition += move
                move
            }
            towerDisplays.forEach {
                it.x -= finalMove
            }
        }
    }
}
