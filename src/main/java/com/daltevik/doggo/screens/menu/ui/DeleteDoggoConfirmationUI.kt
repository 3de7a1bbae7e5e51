/*
 * Shows a confirmation page before one doggo is deleted, then returns to the doggo selection page.
 * The caller must set the doggo and the selection UI through the two setters before showing it,
 * because each show rebuilds the table from the current doggo. Pressing Delete starts the
 * controller request and the loading state. The controller's callback ends loading, hides this
 * page, refreshes the user on the selection UI and shows that UI.
 */
package com.daltevik.doggo.screens.menu.ui

import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.daltevik.bsc.controller.doggo.DeleteDoggoController
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.common.api.game.definitions.doggo.Doggo
import com.daltevik.doggo.views.StageScreen
import com.daltevik.doggo.views.StageScreenUI
import com.daltevik.doggo.views.actor.compound.createBackButton
import com.daltevik.doggo.views.actor.generic.DoggoLabel
import com.daltevik.doggo.views.actor.generic.DoggoTextButton
import com.daltevik.doggo.views.actor.util.addClickListener

class DeleteDoggoConfirmationUI(stageScreen: StageScreen) : StageScreenUI(stageScreen) {

	private var doggo: Doggo? = null
	private val controller: DeleteDoggoController
	private var selectDoggoUi: SelectDoggoUI? = null
	private var table = Table()

	init {

		// The callback runs when the controller reports the deletion done; if setSelectDoggoUi was
		// never called, the two safe calls do nothing.
		controller = DeleteDoggoController(stageScreen) {
			endLoading()
			hide()
			selectDoggoUi?.refreshUser()
			selectDoggoUi?.show()
		}
		createBackButton {
			selectDoggoUi?.show()
		}
	}

	private fun refreshTable() {
		// The old table is detached from both the stage and allActors before a new one is built,
		// so repeated shows never stack tables.
		table.remove()
		allActors.remove(table)
		table = Table()
		val spaceScale = 3f

		table.top()
		table.setPosition(33f, 0f)
		table.setSize(154f, 452f)


		table.add(Label(" ", assets.skin).apply { setFontScale(8f) })
		table.row()
		table.add(DoggoLabel.create("Are you sure?", assets.skin).apply { setFontScale(spaceScale) })
		table.row()
		table.add(Label(" ", assets.skin).apply { setFontScale(spaceScale) })
		table.row().fillX().expandX()

		table.add(DoggoLabel.create("You will not be able to undo the deletion of ${doggo?.displayName}.", assets.font14Skin).apply { wrap = true })
		table.row()
		table.add(Label(" ", assets.skin).apply { setFontScale(spaceScale) })
		table.row()
		// The button is half the table's width: 154 * 0.5 = 77.
		table.add(DoggoTextButton("Delete", assets.font14Skin).apply {
			addClickListener(stageScreen) {
				// Clicking before setDeleteDoggo was called throws here instead of sending a
				// request.
				val doggoName = doggo?.doggoName ?: throw Exception("no doggoName set in delete screen")
				controller.delete(doggoName)
				beginLoading()
			}
		}).width(table.width * 0.5f)


		allActors.add(table)
		stageScreen.stage.addActor(table)
	}

	fun setDeleteDoggo(doggo: Doggo) {
		this.doggo = doggo
	}

	fun setSelectDoggoUi(selectDoggoUi: SelectDoggoUI) {
		this.selectDoggoUi = selectDoggoUi
	}

	override fun onShow() {
		refreshTable()
	}

	override fun onHide() {
		// Ends loading so a page hidden during a request does not leave the screen in the loading
		// state.
		stageScreen.endLoading()
	}

	override fun timePassed(delta: Float) {}
}
