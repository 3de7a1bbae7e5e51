/*
 * Shows a scrollable list of a definition's items, with the definition's extra actors and a
 * message when the list is empty. doRefresh removes and rebuilds every actor each time, creating a
 * new DoggoList and ScrollPane. Clicking an item, or showing the menu, replaces any open
 * ListBottomMenu with one for the selected item. The scroll pane then starts above that panel and
 * loses its height. onShow refreshes before applying the initial selection, because the index has
 * to land on the freshly built list.
 */
package com.daltevik.doggo.views.actor.compound.listmenu

import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.views.StageScreen
import com.daltevik.doggo.views.StageScreenUI
import com.daltevik.doggo.views.actor.compound.ParentSetter
import com.daltevik.doggo.views.actor.generic.DoggoLabel
import com.daltevik.doggo.views.actor.generic.DoggoList
import com.daltevik.doggo.views.actor.generic.DoggoListItem
import com.daltevik.doggo.views.actor.util.addClickListener

/**
 * This is the scroll pane height when no bottom menu is open; the definition's listShift is added
 * to it.
 */
private const val tableHeight = 339f
private const val tableWidth = 209f
private const val tableXPosition = 5.5f
private const val tableYPosition = 5f

open class ListMenu<T : DoggoListItem<out Any?>>(
	stageScreen: StageScreen,
	private val definition: ListMenuDefinition<T>,
	val parent : StageScreenUI,
	private val listMenuScreenRefresh : (() -> Unit)? = null,
) : StageScreenUI(stageScreen) {
	var list: DoggoList<T> = DoggoList(assets.font175Skin)
		private set

	private var bottomMenu : ListBottomMenu<T>? = null

	private var scrollPane = ScrollPane(list)

	private val emptyListLabel = DoggoLabel.create(definition.emptyLabel(), assets.font175Skin).apply {
		setPosition(110f - width / 2, 226f - height / 2)
	}

	fun doRefresh(keepBottomMenu : Boolean) {
		// The size and selected index are captured before the rebuild so the selection can be
		// restored when the item count stays the same.
		val previousSize = list.items.size
		val previousSelectedIndex = list.selectedIndex

		listMenuScreenRefresh?.invoke()

		allActors.forEach { it.remove() }
		allActors.clear()

		allActors.addAll(definition.otherActors(this))

		allActors.forEach {
			stageScreen.stage.addActor(it)

			if (it is ParentSetter) {
				it.setParent(parent)
			}
		}

		list = object : DoggoList<T>(assets.font175Skin) {
			override fun toString(selected: T): String {
				return definition.listToString(selected)
			}
		}.apply {
			setItems(definition.getListItems().doggoArray())
			// No item starts selected; initialSelected or the restore below sets the selection.
			selection.clear()

			width = tableWidth

			this.addClickListener(stageScreen) {
				refreshBottomMenu()
			}
		}

		scrollPane = ScrollPane(list, assets.font175Skin).apply {
			setScrollingDisabled(true, false)
			setBounds(tableXPosition, tableYPosition, tableWidth, tableHeight + definition.listShift())
		}
		allActors.add(scrollPane)
		stageScreen.stage.addActor(scrollPane)

		checkListEmpty()

		//Refreshing
		if (!keepBottomMenu || previousSize != list.items.size) {
			// When the count changed, the old index may point at a different item, so the panel is
			// hidden instead of kept.
			bottomMenu?.hide()
		} else {
			list.selectedIndex = previousSelectedIndex
			bottomMenu?.let { if (list.selected != null) setListHeight(it.height()) }
			bottomMenu?.allActors?.forEach {
				// The kept panel's actors were added before this rebuild, so they are brought back
				// above the new list.
				it.toFront()
			}
		}
	}

	override fun refresh() {
		doRefresh(false)
	}

	private fun checkListEmpty() {
		if (isEmpty()) {
			allActors.add(emptyListLabel)
			stageScreen.stage.addActor(emptyListLabel)
		}
	}

	fun refreshBottomMenu() {
		// If there's no selected item in the list, no new bottom menu is shown
		bottomMenu?.hide()
		val selected = list.selected ?: return

		val menu = ListBottomMenu(stageScreen, definition.bottomMenuDefinitionCreator(selected, this))
		menu.show()
		setListHeight(menu.height())
		bottomMenu = menu
	}

	private fun setListHeight(bottomMenuHeight: Float) {
		// A bottom menu 80 high with a listShift of 0 moves the pane to y 85 and leaves it 259
		// tall.
		scrollPane.setBounds(tableXPosition, tableYPosition + bottomMenuHeight, tableWidth, tableHeight - bottomMenuHeight + definition.listShift())
	}

	private fun initialSelected() {
		with(list) {
			this.selectedIndex = definition.initialSelectedIndex(items)
		}

		refreshBottomMenu()
	}

	fun isEmpty() = list.items.isEmpty()

	override fun onShow() {
		refresh()
		initialSelected()
	}

	override fun onHide() {
		bottomMenu?.hide()
	}

	override fun timePassed(delta: Float) {
		bottomMenu?.timePassed(delta)
	}
}
