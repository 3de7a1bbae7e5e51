/*
 * Walks the user through deleting their account by swapping whole tables in and out of the stage.
 * Showing the page picks the code-request table when the email is verified, or the type-delete
 * table otherwise. A requested code leads to the code-entry table, a finished deletion leads to
 * the success table, and most server errors lead to the error table. The title, error label, text
 * field and buttons are single instances that each table builder adds again, so their text carries
 * over from one table to the next.
 */
package com.daltevik.doggo.screens.menu.ui

import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.InputListener
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.ui.TextField
import com.badlogic.gdx.utils.Align
import com.daltevik.bsc.controller.user.DeleteUserCodeController
import com.daltevik.bsc.controller.user.DeleteUserController
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.local.localFile
import com.daltevik.doggo.screens.menu.MenuScreen
import com.daltevik.doggo.screens.menu.const_.MenuScreenEntry
import com.daltevik.doggo.views.StageScreen
import com.daltevik.doggo.views.StageScreenUI
import com.daltevik.doggo.views.actor.compound.createBackButton
import com.daltevik.doggo.views.actor.generic.DoggoLabel
import com.daltevik.doggo.views.actor.generic.DoggoTextButton
import com.daltevik.doggo.views.actor.util.addClickListener
import com.daltevik.doggo.views.actor.util.triggerClicked
import java.util.Locale

class DeleteUserUI(stageScreen: StageScreen) : StageScreenUI(stageScreen) {

	/**
	 * The first callback runs once a code has been requested and moves to the code-entry table;
	 * the second replaces the page with the error table showing the given message.
	 */
	private val deleteUserCodeController = DeleteUserCodeController(
		stageScreen,
		{ showNewTable(matchDeleteCodeTable()) },
		{ error -> showNewTable(errorTable(error)) }
	)
	/**
	 * On success the back button is taken off the stage, the success table is shown and the stored
	 * username and password are saved as null. A wrong code only sets the error label on the
	 * current table, so the user can try again; any other error replaces the page with the error
	 * table.
	 */
	private val deleteUserController = DeleteUserController(
		stageScreen,
		{
			allActors.remove(backButton)
			backButton.remove()
			showNewTable(successTable())
            localFile.saveUsernamePassword(null, null, false)
		},
		{ error ->
            when (error) {
                "Incorrect deletion code." -> {
                    errorMessage.setText(assets.copy.deleteUserIncorrectCode)
                }
                else -> {
                    showNewTable(errorTable(error))
                }
            }
		}
	)

	/**
	 * Table now on the stage; only showNewTable changes it.
	 */
	private var currentTable: Actor? = null
	/**
	 * Page the back button returns to; until setBackUi is called the back button does nothing.
	 */
	private var backUi: StageScreenUI? = null

	/// Various views
	private val title = DoggoLabel.create("Delete Account", assets.skin).apply {
		setFontScale(2f)
		pack()
	}
	/**
	 * Every table shares this label; each button click and each edit of the text field clears it,
	 * and its text stays when a different table is shown.
	 */
	private val errorMessage = DoggoLabel.create("", assets.skin, style = "red").apply {
		setFontScale(1.4f)
		setWrap(true)
	}
	private val createCodeButton = DoggoTextButton("Send Code", assets.font14Skin).apply {
		addClickListener(stageScreen) {
			errorMessage.setText("")
			// Loading starts before the request; the controller callbacks are what replace the
			// table afterwards.
			beginLoading()
			deleteUserCodeController.deleteUserCode()
		}
	}
	private val deleteCodeInput: TextField = TextField("", assets.skin).apply {
		setTextFieldListener { _, _ ->
			errorMessage.setText("")
		}
		addListener(object: InputListener() {
			// Enter acts as a click on Delete User, so the same checks run.
			override fun keyDown(event: InputEvent, keycode: Int): Boolean {
				if (keycode == com.badlogic.gdx.Input.Keys.ENTER) {
					deleteUserButton.triggerClicked()
				}
				return true
			}
		})
	}
	private val deleteUserButton = DoggoTextButton("Delete User", assets.font14Skin).apply {
		addClickListener(stageScreen) {
			errorMessage.setText("")

			// Input is trimmed and uppercased with Locale.ROOT, so " abc12f " becomes "ABC12F",
			// which matches validCode, and "Delete" becomes "DELETE".
			val code = deleteCodeInput.text.trim().uppercase(Locale.ROOT)
			// A verified user must enter six characters of digits and A-F letters; otherwise
			// nothing is sent.
			if (GlobalState.user.emailVerified && !code.matches(validCode)) {
                errorMessage.setText("Invalid code. Please check your code again.")
                return@addClickListener
            }
			// Without a verified email the user has to type "delete" instead of a code
			if (!GlobalState.user.emailVerified && code != "DELETE") {
                errorMessage.setText("Text box does not contain \"delete\".")
                return@addClickListener
            }
			// Only input that passed the check for the user's email state reaches the server
			// request.
			beginLoading()
			deleteUserController.deleteUser(code)
		}
	}
	private val successButton = DoggoTextButton("Back", assets.font14Skin).apply {
		addClickListener(stageScreen) {
			// Disables itself, then replaces the whole screen with the menu at its start entry.
			isDisabled = true
			stageScreen.nextScreen(MenuScreen(stageScreen.game, MenuScreenEntry.START))
		}
	}
	private val backButton = createBackButton {
		backUi?.show()
	}


	fun setBackUi(backUi: StageScreenUI) {
		this.backUi = backUi
	}

	/**
	 * Detaches the current table from both the stage and allActors before adding the new one, so
	 * only one table is shown at a time. On the first call there is no current table, so the
	 * method only adds.
	 */
	private fun showNewTable(newTable: Table) {
		allActors.remove(currentTable)
		currentTable?.remove()
		currentTable = newTable
		allActors.add(newTable)
		stageScreen.stage.addActor(newTable)
	}

	/**
	 * The email is not verified, so no deletion code is used.
	 */
	private fun createDeleteNoCodeTable(): Table {
		val desc = DoggoLabel.create(
			assets.copy.deleteUserNoCodeDescription,
			assets.font14Skin
		).apply { setWrap(true) }

		return Table().apply {
			top()
			setPosition(33f, 0f)
			setSize(154f, 452f)

			add(Label(" ", assets.skin).apply { setFontScale(5f) })
			row()

			add(title)
			row()

			add(Label(" ", assets.skin))
			row().expandX().fillX()

			add(desc).align(Align.left)
			row()

			add(Label(" ", assets.skin).apply { setFontScale(2f) })
			row().expandX().fillX()

			add(DoggoLabel.create("Type delete in the text box to continue.", assets.font14Skin).apply {
				setWrap(true)
			}).align(Align.left)
			row()

			add(deleteCodeInput)
			row()

			add(Label(" ", assets.skin).apply { setFontScale(2f) })
			row()

			add(deleteUserButton).width(deleteUserButton.width * 1.15f)
			row()

			add(Label(" ", assets.skin))
			row().expandX().fillX()

			add(errorMessage).align(Align.left)
		}
	}

	/**
	 * The code can be requested.
	 */
	private fun createDeleteCodeTable(): Table {
		val desc = DoggoLabel.create(
			assets.copy.deleteUserCreateCodeDescription,
			assets.font14Skin
		).apply { setWrap(true) }

		return Table().apply {
			top()
			setPosition(33f, 0f)
			setSize(154f, 452f)

			add(Label(" ", assets.skin).apply { setFontScale(5f) })
			row()

			add(title)
			row()

			add(Label(" ", assets.skin))
			row().expandX().fillX()

			add(desc).align(Align.left)
			row()

			add(Label(" ", assets.skin))

			row()
			add(createCodeButton).width(createCodeButton.width * 1.15f)
			row()

			add(Label(" ", assets.skin))
			row().expandX().fillX()

			add(errorMessage).align(Align.left)
		}
	}

	/**
	 * The code has been sent.
	 */
	private fun matchDeleteCodeTable(): Table {
		val desc = DoggoLabel.create(
			assets.copy.deleteUserConfirmDescription,
			assets.font14Skin
		).apply { setWrap(true) }

		return Table().apply {
			top()
			setPosition(33f, 0f)
			setSize(154f, 452f)

			add(Label(" ", assets.skin).apply { setFontScale(5f) })
			row()

			add(title)
			row()

			add(Label(" ", assets.skin))
			row().expandX().fillX()

			add(desc).align(Align.left)
			row()

			add(Label(" ", assets.skin))
			row()

			add(Label("Deletion Code:", assets.font14Skin)).align(Align.left)
			row().expandX().fillX()
			add(deleteCodeInput)
			row()

			add(Label(" ", assets.skin).apply { setFontScale(2f) })
			row()

			add(deleteUserButton).width(deleteUserButton.width * 1.15f)
			row()

			add(Label(" ", assets.skin))
			row().expandX().fillX()

			add(errorMessage).align(Align.left)
		}
	}

	private fun errorTable(error: String): Table {
		// The server message comes first, then the generic failure text after a blank line.
		val desc = DoggoLabel.create(
			"Error: $error\n\n${assets.copy.deleteUserFailDescription}",
			assets.font14Skin
		).apply { setWrap(true) }

		return Table().apply {
			top()
			setPosition(33f, 0f)
			setSize(154f, 452f)

			add(Label(" ", assets.skin).apply { setFontScale(5f) })
			row()

			add(title)
			row()

			add(Label(" ", assets.skin))
			row().expandX().fillX()

			add(desc).align(Align.left)
			row()

			add(Label(" ", assets.skin).apply { setFontScale(2f) })
			row().expandX().fillX()

            add(errorMessage).align(Align.left)
        }
    }

	private fun successTable(): Table {
		val desc = Label(
			assets.copy.deleteUserSuccessDescription,
			assets.font14Skin
		).apply {
			setWrap(true)
		}

		return Table().apply {
			top()
			setPosition(33f, 0f)
			setSize(154f, 452f)

			add(Label(" ", assets.skin).apply { setFontScale(5f) })
			row()

			add(title)
			row()

			add(Label(" ", assets.skin))
			row().expandX().fillX()

			add(desc).align(Align.left)
			row()

			add(Label(" ", assets.skin).apply { setFontScale(2f) })
			row()

			add(successButton).width(successButton.width * 1.15f)
			row()

			add(Label(" ", assets.skin))
			row().expandX().fillX()

			add(errorMessage).align(Align.left)
		}
	}

	/**
	 * Chooses the starting table from the user's email state each time the page is shown,
	 * replacing any earlier code-entry, error or success table.
	 */
	override fun onShow() {
		val table =
			if (GlobalState.user.emailVerified) createDeleteCodeTable()
			else createDeleteNoCodeTable()

		showNewTable(table)
	}

	override fun onHide() {}

	override fun timePassed(delta: Float) {}
}
