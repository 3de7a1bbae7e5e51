/*
 * Draws three clickable podium images numbered 1 to 3 once at construction, then places the top
 * three leaderboard doggos on them each time the UI is shown. Podium actors live in allActors,
 * while doggo actors are kept in doggoActors, added directly to the stage and removed by hand on
 * hide or refresh. A click on any podium, number or doggo opens the leaderboard and suspends the
 * main screen's back handling until the leaderboard closes.
 */
package com.daltevik.doggo.screens.arena

import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.utils.Align
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.common.api.game.models.pvp.PvpDoggo
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.views.StageScreen
import com.daltevik.doggo.views.StageScreenUI
import com.daltevik.doggo.views.actor.compound.doggo.DoggoVisualImage
import com.daltevik.doggo.views.actor.generic.DoggoLabel
import com.daltevik.doggo.views.actor.util.addClickListener

/**
 * Podiums showing the top three doggos of the arena leaderboard.
 */
class ArenaPodiumsUI(stageScreen: StageScreen, private val mainScreenUi: ArenaMainScreenUI): StageScreenUI(stageScreen) {
    /**
     * Pairs each podium texture with its location, and ix + 1 gives the number drawn on it. This
     * block runs before doggoActors is initialised, so createPodium must not touch that list.
     */
    init {
        podiums.zip(doggoLocations).forEachIndexed { ix, (podium, doggoLocation) ->
            createPodium(podium, doggoLocation, ix + 1)
        }
    }

    private var doggoActors: MutableList<Actor> = mutableListOf()

    private fun createPodium(texture: Texture, location: Vector2, number: Int) {
        val image = Image(texture).apply {
            // Centres the podium on location.x and hangs it below location.y, so the location
            // marks the podium's top centre, which is where createDoggo stands the doggo.
            setPosition(location.x - width / 2, location.y - height)
            addClickListener(stageScreen) {
                podiumClicked()
            }
            allActors.add(this)
        }

        // The number label is centred on the podium image and is clickable as well.
        Label("$number", assets.font175Skin, "red").apply {
            setPosition(
                image.x + (image.width - width) / 2f,
                image.y + (image.height - height) / 2f
            )
            addClickListener(stageScreen) {
                podiumClicked()
            }
            allActors.add(this)
        }
    }

    /**
     * Returns the actors without adding them anywhere, and showDoggoActors puts them on the stage.
     * The image's base sits at location.y, and the rank label sits 20 units above it.
     */
    private fun createDoggo(doggo: PvpDoggo, location: Vector2): List<Actor> {
        val image = DoggoVisualImage(doggo.visuals).apply {
            setPosition(location.x - width / 2f, location.y)
            addClickListener(stageScreen) {
                podiumClicked()
            }
        }

        val label = DoggoLabel.create("Rank: ${doggo.matchmakingRank}\n${doggo.visuals.displayName}", assets.skin).apply {
            setAlignment(Align.center)
            setPosition(location.x - width / 2f, location.y + 20f)
            addClickListener(stageScreen) {
                podiumClicked()
            }
        }

        return listOf(image, label)
    }

    private fun podiumClicked() {
        // Back handling is paused while the leaderboard is open and resumed in its close callback.
        mainScreenUi.stopHandlingBack()
        ArenaLeaderboardUI(stageScreen) {
            mainScreenUi.startHandlingBack()
        }.show()
    }

    private fun showDoggoActors() {
        for (ii in 0 until 3) {
            // With fewer than three leaderboard entries, the missing places stay empty.
            val doggo: PvpDoggo = GlobalState.leaderboard.getOrNull(ii) ?: continue
            doggoActors.addAll(createDoggo(doggo, doggoLocations[ii]))
        }
        // These actors are added directly to the stage rather than to allActors, so
        // removeDoggoActors has to take them off.
        doggoActors.forEach(stageScreen.stage::addActor)
    }
    
    private fun removeDoggoActors() {
        doggoActors.forEach(Actor::remove)
        // A fresh list replaces the old one so the next show starts with no actors.
        doggoActors = mutableListOf()
    }

    fun refreshPodium() {
        // Removing first keeps the old doggos from staying on stage under the new ones.
        removeDoggoActors()
        showDoggoActors()
    }

    override fun onShow() {
        showDoggoActors()
    }

    override fun onHide() {
        removeDoggoActors()
    }

    override fun timePassed(delta: Float) = Unit

    companion object {
        private val podiums = listOf(
            assets.menuTextures.arenaPodium1,
            assets.menuTextures.arenaPodium2,
            assets.menuTextures.arenaPodium3
        )
        /**
         * The index matches leaderboard position: first place is in the middle and highest, second
         * is on the left, and third is on the right and lowest.
         */
        private val doggoLocations = listOf(
            Vector2(110f, 357f),
            Vector2(55f, 342f),
            Vector2(165f, 337f)
        )
    }
}
