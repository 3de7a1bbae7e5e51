/*
 * Runs the fishing minigame as a chain of panels that pass control through callbacks: menu, then
 * cast bar, then the cast bait, then reeling, then the tension bar, then a lost or caught dialog,
 * and back to the cast bar. The panels are lazy because their constructors capture one another,
 * and init forces them all so their actors exist before the screen is used. caughtFish is shared
 * across the panels and handed to backCallback when the player leaves. timePassed drives every
 * moving part each frame, and the companion flag reports whether the screen is up.
 */
package com.daltevik.doggo.screens.play.ui.npc.encounter.screen.fishing

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.daltevik.bsc.controller.encounter.FishingCaughtController
import com.daltevik.bsc.controller.title.TitleProgressController
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.audio.background.DoggoBackgroundMusic
import com.daltevik.doggo.audio.background.DoggoBackgroundMusicType
import com.daltevik.doggo.audio.background.towerBackgroundMusic
import com.daltevik.doggo.audio.sounds.DoggoSoundEffectsType
import com.daltevik.doggo.audio.sounds.DoggoSounds
import com.daltevik.doggo.common.api.game.websockets.models.common.floor.Tower
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.multiplayer.toVisuals
import com.daltevik.doggo.screens.ColorTextureCache
import com.daltevik.doggo.screens.play.room.selectTextureIndex
import com.daltevik.doggo.screens.play.ui.npc.encounter.screen.fishing.game.Bait
import com.daltevik.doggo.screens.play.ui.npc.encounter.screen.fishing.game.CastBar
import com.daltevik.doggo.screens.play.ui.npc.encounter.screen.fishing.game.Fish
import com.daltevik.doggo.screens.play.ui.npc.encounter.screen.fishing.game.FishBaitInfluence
import com.daltevik.doggo.screens.play.ui.npc.encounter.screen.fishing.game.FishSpawn
import com.daltevik.doggo.screens.play.ui.npc.encounter.screen.fishing.game.FishingScreenScroll
import com.daltevik.doggo.screens.play.ui.npc.encounter.screen.fishing.game.Reeling
import com.daltevik.doggo.screens.play.ui.npc.encounter.screen.fishing.game.TensionBar
import com.daltevik.doggo.screens.play.ui.npc.encounter.screen.fishing.game.WaterTiles
import com.daltevik.doggo.screens.play.ui.title.TitleAction
import com.daltevik.doggo.views.StageScreen
import com.daltevik.doggo.views.StageScreenUI
import com.daltevik.doggo.views.actor.compound.RotatingImage
import com.daltevik.doggo.views.actor.compound.doggo.DoggoVisualImage
import com.daltevik.doggo.views.actor.generic.DoggoLabel

class FishingScreenUI(
	stageScreen: StageScreen,
	private val tower: Tower,
	backCallback: (Boolean) -> Unit
) : StageScreenUI(stageScreen) {

	/**
	 * The fish are given a supplier for the bait's current location rather than a fixed value. The
	 * list is mutable so removeFish can drop a fish once its fight ends.
	 */
	private val fish: MutableList<Fish> by lazy {
		FishSpawn.spawnFish(stageScreen, tower) { bait.getLocation() }
			.onEach { allActors.add(it.image) }
			.toMutableList()
	}
	
	/**
	 * The callbacks, in order: swap the cast bar for reeling, swap back, supply the live fish
	 * list, and on a hook hand the fish and the tower's bait influence to the tension bar.
	 */
	private val bait: Bait by lazy {
		Bait(
			stageScreen,
			{
				castBar.hide()
				reeling.show()
			}, {
				reeling.hide()
				castBar.show()
			},
			{ fish },
			{ 
				reeling.hide()
				it.hooked()
				tensionBar.setFish(it, FishBaitInfluence.get(it.type, tower))
				tensionBar.show()
			}
		).also {
			allActors.add(it.getBaitImage())
		}
	}

	/**
	 * The second callback retracts the bait and returns to the fishing menu.
	 */
	private val castBar: CastBar by lazy {
		CastBar(
			stageScreen,
			{
				bait.cast(it)
			}, {
				bait.hideBait()
				menu.show()
			}
		)
	}

	private val reeling: Reeling by lazy {
		Reeling(
			stageScreen,
			bait,
		) {
			castBar.show()
		}
	}

	private val tensionBar: TensionBar by lazy {
		TensionBar(
			stageScreen,
			bait,
			{
				DoggoSounds.stopSound(DoggoSoundEffectsType.REELING, Reeling.soundId)
				DoggoSounds.playSound(DoggoSoundEffectsType.FISH_LOST)
				// Set on a lost fish as well as a caught one, so backCallback gets true once any
				// hooked fight has ended.
				caughtFish = true
				removeFish(it)
				stageScreen.showDialogUi("Lost the Fish. :(") {
					bait.hideBait()
					tensionBar.hide()
					castBar.show()
				}
			},
			{
				DoggoSounds.stopSound(DoggoSoundEffectsType.REELING, Reeling.soundId)
				DoggoSounds.playSound(DoggoSoundEffectsType.FISH_CAUGHT)
				caughtFish = true
				// Records the catch before the fish is removed, while it.type is still at hand.
				FishingCaughtController(stageScreen).caught(it.type)
				removeFish(it)
				val dialogActor = Table().apply {
					add(DoggoLabel.create(it.type.display + "!", assets.font175Skin))
					row()
					add(Image(assets.icons[it.type])).width(40f).height(40f).padTop(10f)
					row()
					add(DoggoLabel.create("Caught the Fish!", assets.font175Skin)).padTop(10f)
					row()
					// Two blank labels pad the bottom of the dialog.
					add(Label(" ", assets.font175Skin))
					row()
					add(Label(" ", assets.font175Skin))
				}
				stageScreen.showDialogUi("", dialogActor) {
					bait.hideBait()
					tensionBar.hide()
					castBar.show()
				}
				// Runs right after the dialog opens, without waiting for it to close.
				TitleProgressController(stageScreen).progressTitle(TitleAction.FISHING)
			},
		)
	}
	
	private fun removeFish(f: Fish) {
		fish.remove(f)
		f.image.remove()
	}

	/**
	 * An 11 by 2 grid of 20px tiles covers 220 by 40 from the origin. When the tower has no ground
	 * textures, a red 20px texture is used instead.
	 */
	private val groundTiles: List<Image> =
		(0..<11).flatMap { x ->
			(0..<2).map { y ->
				Image(
					assets.tileTextures
						.towerTiles[tower]
						?.ground?.get(selectTextureIndex())
						?: ColorTextureCache.getTexture(Color.RED, 20)
				).also {
					// For example, x = 3 and y = 1 give a tile at (60, 20).
					it.setBounds(x.toFloat() * 20, y.toFloat() * 20, 20f, 20f)
					allActors.add(it)
				}
			}
		}

	private val player = DoggoVisualImage(GlobalState.doggo.toVisuals()).also {
		it.setPosition(100f, 20f)
		allActors.add(it)
	}

	private val rod = RotatingImage(
		assets.encounterTextures.fishing.rod,
		-5f,
		5f,
		45f
	).also {
		it.setPosition(118f, 20f)
		allActors.add(it)
	}

	private val waterTiles = WaterTiles().also {
		it.tiles.onEach { a ->
			allActors.add(a)
		}
	}
	
	/**
	 * Built eagerly. Its back callback closes the screen and every game panel, then reports
	 * caughtFish.
	 */
	private val menu: FishingMenu = FishingMenu(
		stageScreen,
		{
			castBar.show()
		},
		{
			hide()
			castBar.hide()
			reeling.hide()
			tensionBar.hide()
			backCallback(caughtFish)
		}
	)

	/**
	 * Lists every actor that scrolls together. It reads fish and bait, so it is forced last in
	 * init.
	 */
	private val screenScroll: FishingScreenScroll by lazy {
		FishingScreenScroll(
			fish.map { it.image } + waterTiles.tiles + groundTiles + player + rod + bait.getBaitImage()
		)
	}

	private var caughtFish: Boolean = false

	init {
		// Build every lazy part now so its actors are added up front
		bait
		fish
		castBar
		reeling
		tensionBar
		screenScroll
	}

	companion object {
		/**
		 * Set true on show and false on hide.
		 */
		var isShowing = false
	}


	override fun onShow() {
		DoggoBackgroundMusic.play(DoggoBackgroundMusicType.FISHING)
		menu.show()

		FishingScreenUI.isShowing = true
	}

	override fun onHide() {
		// Restores the tower's own music when leaving.
		DoggoBackgroundMusic.play(towerBackgroundMusic(tower))
		FishingScreenUI.isShowing = false
	}

	override fun timePassed(delta: Float) {
		waterTiles.timePassed(delta)
		(fish).onEach { it.timePassed(delta) }
		player.timePassed(delta)
		rod.timePassed(delta)
		// Keeps the view tracking the bait's depth each frame.
		screenScroll.newBaitLocation(bait.baitY)
		castBar.timePassed(delta)
		bait.timePassed(delta)
		tensionBar.timePassed(delta)
	}
}
