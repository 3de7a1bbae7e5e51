/*
 * Shows a loading overlay with an animated doggo, an anvil animation, and optionally a dimming
 * backdrop and a label. beginLoading stores a completion predicate and shows the overlay. Each
 * frame, timePassed polls that predicate and calls endLoading once it returns true, which hides
 * everything and removes the optional actors. isScreenLoading gates both calls, so a second
 * beginLoading while loading is ignored and its predicate is dropped.
 */
package com.daltevik.doggo.screens

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.local.localFile
import com.daltevik.doggo.views.StageScreen
import com.daltevik.doggo.views.StageScreenUI
import com.daltevik.doggo.views.actor.compound.ActorAnimation
import com.daltevik.doggo.views.actor.compound.doggo.DoggoVisualImage

class LoadingSpinner(stageScreen: StageScreen) : StageScreenUI(stageScreen, false, true) {

	var isScreenLoading = false
		private set

	// background
	private val background = Image(ColorTextureCache.getTexture(Color.DARK_GRAY, alpha = 0.80f)).apply { setSize(220f, 452f) }

	// loadingDoggo
	private val loadingDoggo = DoggoVisualImage(localFile.lastLoginDoggo.toDoggoVisuals(), 2f).apply { setPosition(110f - width - 12, 226f + height / 2); allActors.add(this) }

	// loadingAnvil
	private val anvilAnimation =
			listOf(assets.menuTextures.anvil1, assets.menuTextures.anvil2)
					.map { texture ->
						TextureRegion(texture).apply { flip(true, false) }
							.let { image -> Image(image).apply { setScale(2f) } }
					}
					.let { images -> ActorAnimation(stageScreen, images, 0.5f, true) }
					.apply { setPosition((actors.first().width/2) + 110f - 8, 226f) }

	// loadingLabel
	private val loadingLabel =
		Label("Loading...", assets.font175Skin).apply { setPosition(
			110f - width / 2,
			226f - height - 10) }

	private var untilReached: Boolean = false
	private var until: () -> Boolean = { false }

	override fun beginLoading(blockScreen: Boolean, showLoadingLabel: Boolean, until: () -> Boolean) {
		if (isScreenLoading) return
		// Index 0 puts the backdrop first, so the toFront loop in onShow leaves it beneath the
		// other actors.
		if (blockScreen) allActors.add(0, background)
		if (showLoadingLabel) allActors.add(loadingLabel)

		this.until = until
		untilReached = false
		isScreenLoading = true
		show()
	}

	override fun endLoading() {
		if (!isScreenLoading) return
		isScreenLoading = false
		// Keeps timePassed from polling or animating until the next beginLoading resets it.
		untilReached = true

		hide()
		allActors.remove(background)
		allActors.remove(loadingLabel)
	}

	override fun onShow() {
		for (actor in allActors) { actor.toFront() }

		anvilAnimation.show()
	}
	override fun onHide() {
		anvilAnimation.hide()
	}

	override fun timePassed(delta: Float) {
		if (untilReached) return
		// When the predicate turns true, the spinner ends and this frame's animation step is
		// skipped.
		if (until()) {
			endLoading()
			return
		}

		loadingDoggo.timePassed(delta)
		anvilAnimation.timePassed(delta)
	}
}
