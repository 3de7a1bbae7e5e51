/*
 * Builds a modal dialog over a menu background: an optional top actor, a wrapped message, and one
 * confirm button or a confirm/cancel pair. setDialogParams stores the texts and callback and
 * rebuilds the table, so it must run before showing. While the dialog is shown, the shared
 * isShowingDialog flag is raised, the message is spoken, and each frame pulls the dialog's actors
 * to the front.
 */
package com.daltevik.doggo.screens

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.utils.Align
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.audio.tts.DoggoSpeech
import com.daltevik.doggo.views.StageScreen
import com.daltevik.doggo.views.StageScreenUI
import com.daltevik.doggo.views.actor.generic.DoggoLabel
import com.daltevik.doggo.views.actor.generic.DoggoTextButton
import com.daltevik.doggo.views.actor.util.addClickListener
import kotlin.math.max

class DialogUI(stageScreen: StageScreen) : StageScreenUI(stageScreen, true) {

	// variable
	lateinit var callback: () -> Unit
	private var yesno: Boolean = false
	/**
	 * A fully transparent placeholder until setDialogParams supplies the real top actor.
	 */
	private var topActor: Actor = Image(ColorTextureCache.getTexture(Color.RED, alpha = 0f))
	private var yesnoText: Pair<String, String> = Pair("Yes","No")
	private var okText: String = "OK"
	private val title: DoggoLabel = DoggoLabel.create("An error has occurred.", assets.font175Skin).apply {setWrap(true); setAlignment(Align.center) }
	private var table: Table = Table()

	// init
	init { addBackHandling { hide() } }

	init {
		assets.menuTextures.menuA.let { texture ->
			Image(texture).let { image ->
				image.setBounds(0f, 0f, 220f, 452f)
				allActors.add(image)
			}
		}
	}

	private fun refreshTable() {
		// The previous table is dropped from both allActors and its parent, so repeated calls
		// don't stack tables.
		allActors.remove(table)
		table.remove()

		// Only the first button runs the callback, after hiding; the second button and back
		// handling just hide.
		val left = DoggoTextButton(if (yesno) yesnoText.first else okText, assets.font175Skin).also { button -> button.addClickListener(stageScreen) { hide(); callback() } }
		val right = DoggoTextButton(yesnoText.second, assets.font175Skin).also { button -> button.addClickListener { hide() } }
		table = Table().apply {
			center()
			setBounds(22f, 90.4f, 176f, 271.2f)
			add(topActor).colspan(2).width(topActor.width).height(topActor.height)
			row().expandX().fillX()
			add(title).pad(5f).colspan(2)
			row()
			add(Label(" ", assets.font175Skin)) // spacer
			row()
			if (yesno) {
				// Here width is the table's own 176, so each button is at least 70.4 wide, or 88
				// when it is alone.
				add(left).width(max(left.width, width * 0.4f))
				add(right).width(max(right.width, width * 0.4f))
			} else {
				add(left).width(max(left.width, width * 0.5f)).colspan(2)
			}
		}

		allActors.add(table)
	}

	fun setDialogParams(message: String, topActor: Actor, yesno: Boolean, yesnoText: Pair<String, String>, okText: String, callback: () -> Unit) {
		title.setText(message)
		this.topActor = topActor
		this.callback = callback
		this.yesno = yesno
		this.yesnoText = yesnoText
		this.okText = okText
		refreshTable()
	}

	// override
	override fun onShow() {
		isShowingDialog = true
		DoggoSpeech.speak(title.text.toString())
	}
	override fun onHide() { isShowingDialog = false }

	override fun timePassed(delta: Float) {
		// Exceptions from toFront are swallowed per child, so the loop still reaches the remaining
		// actors.
		if (isShowingDialog) for (child in allActors) try { child.toFront() } catch (_: Exception) { }
	}
}
