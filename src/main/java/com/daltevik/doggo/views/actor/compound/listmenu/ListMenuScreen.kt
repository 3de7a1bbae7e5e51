/*
 * Puts together a screen from the definition's background, a centered title, a back button and a
 * ListMenu. Showing the screen shows the list. Hiding it hides the list first and then calls
 * parentRefresh so the screen underneath can update. Elapsed time goes to the list, which passes
 * it on to its bottom menu.
 */
package com.daltevik.doggo.views.actor.compound.listmenu

import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.utils.Align
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.views.StageScreen
import com.daltevik.doggo.views.StageScreenUI
import com.daltevik.doggo.views.actor.compound.createBackButton
import com.daltevik.doggo.views.actor.generic.DoggoLabel
import com.daltevik.doggo.views.actor.generic.DoggoListItem

abstract class ListMenuScreen<T : DoggoListItem<out Any?>>(
	stageScreen: StageScreen,
	title: String,
	listMenuDefinition: ListMenuDefinition<T>,
	private val parentRefresh: () -> Unit
) : StageScreenUI(stageScreen) {
	private val listMenu = ListMenu(stageScreen, listMenuDefinition, this)

	init {
		val background = listMenuDefinition.background()
		allActors.add(background)

		val titleTable = Table().apply {
			setSize(176f, 67.8f)
			setPosition(22f, 384.2f)
			top()

			row()
			// This blank row at the title's font scale holds space above the title inside the
			// title table.
			val emptyLeftText = Label(" ", assets.skin)
			emptyLeftText.setFontScale(2.5f)
			add(emptyLeftText)

			row()
			val titleLabel = DoggoLabel.create(title, assets.skin)
			titleLabel.setFontScale(2.5f)
			titleLabel.setAlignment(Align.center)
			add(titleLabel).align(Align.center)
		}

		//Scene2d Actors
		allActors.add(titleTable)

		createBackButton()
	}

	override fun onShow() {
		listMenu.show()
	}

	override fun onHide() {
		listMenu.hide()
		parentRefresh.invoke()
	}

	override fun timePassed(delta: Float) {
		listMenu.timePassed(delta)
	}
}
