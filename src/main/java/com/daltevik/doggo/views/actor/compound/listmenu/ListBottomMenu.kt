/*
 * Builds the panel shown under a list for its selected entry. The panel has a wrapped description,
 * with the icon beside it when one is set, above rows of buttons that the definition creates, all
 * in a ten-column table. A dark gray rectangle as tall as the table plus 6 is inserted first in
 * allActors. ListMenu reads that rectangle's height through height() to shrink its list. Hiding
 * the panel calls endLoading.
 */
package com.daltevik.doggo.views.actor.compound.listmenu

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.utils.Align
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.screens.ColorTextureCache
import com.daltevik.doggo.views.StageScreen
import com.daltevik.doggo.views.StageScreenUI
import com.daltevik.doggo.views.actor.generic.DoggoLabel
import com.daltevik.doggo.views.actor.generic.DoggoListItem
import com.daltevik.doggo.views.actor.generic.DoggoTextButton

private const val bottomMenuColspan = 10

class ListBottomMenu<T : DoggoListItem<out Any?>>(
	stageScreen: StageScreen,
	private val definition: ListBottomMenuDefinition<T>,
) : StageScreenUI(stageScreen) {
	fun listMenu(): ListMenu<T> = definition.listMenu
	fun selected(): T = definition.selected

	private val background: Image

	init {
		val bottomText = DoggoLabel.create(definition.description, assets.skin, definition.descriptionAccessibility).apply {
			setFontScale(1f)
			setWrap(true)
			setWidth(190f)
			setAlignment(Align.center)
		}

		val table = Table()
		with (table) {
			this.setY(5f)
			this.setWidth(210f)
			this.bottom()
			row().expandX()
			if (definition.icon != null) {
				this.add(definition.icon).width(20f).height(20f)
				this.add(bottomText).colspan(bottomMenuColspan - 1).fillX()
			} else {
				this.add(bottomText).colspan(bottomMenuColspan).fillX()
			}

			addBottomButtons(this, definition.createButtons(this@ListBottomMenu))

			validate()
			// validate() runs first so that prefHeight includes the description and button rows;
			// the background is sized from this height.
			height = this.prefHeight
			allActors.add(this)
		}

		background = background(table)
	}

	private fun addBottomButtons(table: Table, buttons: List<DoggoTextButton>) {
		val columns = bottomMenuColspan

		buttons.forEachIndexed { buttonIndex, button ->

			if (buttonIndex % 2 == 0) {
				// Buttons go two per row, so a new row with 3 of top padding starts at each even
				// index.
				table.row().padTop(3f)
			}

			// Each button is at least 40% of the table width (84 of 210) or its own width, if that
			// is wider.
			table.add(button).width(Math.max(table.width * 0.4f, button.width)).colspan(columns / colspanDenominator(buttons.size, buttonIndex))
		}
	}

	private fun colspanDenominator(buttonsSize: Int, index: Int): Int {
		// With 3 buttons, indices 0 and 1 get 2 and span 5 columns each, while index 2 gets 1 and
		// spans all 10.
		return if (index == buttonsSize - 1 && buttonsSize % 2 == 1) 1 else 2
	}

	//Background behind the menu, placed beneath all other actors
	private fun background(table: Table): Image {
		return Image(ColorTextureCache.getTexture(Color.DARK_GRAY)).apply {
			setBounds(0f, 0f, 220f, table.height + 6f)
			allActors.add(0, this)
		}
	}

	fun height() = background.height

	override fun onShow() {

	}

	override fun onHide() {
		endLoading()
	}

	override fun timePassed(delta: Float) {

	}
}
