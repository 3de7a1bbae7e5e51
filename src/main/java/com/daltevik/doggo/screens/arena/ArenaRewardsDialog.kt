/*
 * Shows a dialog that explains the weekly arena reset and lists the coin reward for each rank
 * band, built as a two-column table and passed to showDialogUi.
 */
package com.daltevik.doggo.screens.arena

import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.utils.Align
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.views.StageScreen
import com.daltevik.doggo.views.actor.generic.DoggoLabel

object ArenaRewardsDialog {
    /**
     * mapOf keeps insertion order, so the rows appear top to bottom in the order listed. Both keys
     * and values are display text and are never parsed.
     */
    private val rewardsDialogMap = mapOf(
        "Rank: #1" to "x 2500",
        "Rank: #2" to "x 1000",
        "Rank: #3" to "x 500",
        "Rank: 1200" to "x 200",
        "Rank: 1100" to "x 100",
        "Rank: 1000" to "x 50",
        "Rank: <1000" to "x 25",
    )

    fun showWeeklyRewardDialog(stageScreen: StageScreen) {
        val content = Table().apply {
            bottom()
            // This 154-unit width is also used as the prompt cell's width below.
            width = 154f

            val promptLabel = DoggoLabel.create(
                "Ranks reset and rewards distributed weekly on Sunday at 0:00 UTC.\n ",
                assets.font14Skin
            ).apply {
                setWrap(true)
            }
            // Spanning both columns keeps the prompt above the rank and reward columns, and
            // setWrap relies on the explicit cell width to break lines.
            add(promptLabel).width(width).colspan(2)

            for ((rank, reward) in rewardsDialogMap.entries) {
                row()
                add(DoggoLabel.create(rank, assets.skin)).align(Align.left)

                // Each reward cell holds a 20x20 coin icon followed by the amount text.
                val rewardTable = Table().apply {
                    width = 88f
                    val coinImage = Image(assets.menuTextures.coinMenuButton).apply {
                        setSize(20f, 20f)
                    }
                    add(coinImage).width(20f).height(20f)
                    add(DoggoLabel.create(reward, assets.skin))
                    pack()
                }
                add(rewardTable).align(Align.left)
            }
            pack()
        }

        stageScreen.showDialogUi("", content)
    }
}
