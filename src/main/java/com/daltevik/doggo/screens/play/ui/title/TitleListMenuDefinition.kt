/*
 * Builds the title list menu: which titles are listed, the label showing the current displayed
 * title, which row starts selected and what the bottom panel offers for a chosen title. Rows come
 * from the doggo's titles in GlobalState, and the starting row is the one whose type equals the
 * active title. The bottom panel's single button toggles that title through the controller,
 * applies it to global state, then rebuilds the list and recomputes the selection with
 * initialSelectedIndex. That method therefore runs both on first display and after every change.
 */
package com.daltevik.doggo.screens.play.ui.title

import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Widget
import com.badlogic.gdx.utils.Array
import com.daltevik.bsc.controller.title.TitleSetController
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.common.api.game.definitions.title.effectsDescription
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.global.util.applyTitle
import com.daltevik.doggo.views.StageScreen
import com.daltevik.doggo.views.actor.compound.listmenu.ListBottomMenu
import com.daltevik.doggo.views.actor.compound.listmenu.ListBottomMenuDefinition
import com.daltevik.doggo.views.actor.compound.listmenu.ListMenu
import com.daltevik.doggo.views.actor.compound.listmenu.ListMenuDefinition
import com.daltevik.doggo.views.actor.generic.DoggoLabel
import com.daltevik.doggo.views.actor.generic.DoggoTextButton
import com.daltevik.doggo.views.actor.generic.listitem.TitleDoggoListItem
import com.daltevik.doggo.views.actor.generic.listitem.toDoggoListItem
import com.daltevik.doggo.views.actor.util.addClickListener

class TitleListMenuDefinition(private val stageScreen: StageScreen) : ListMenuDefinition<TitleDoggoListItem>() {

    /**
     * Reads the active title from global state at call time, so the label reflects whatever is set
     * when otherActors builds it.
     */
    private fun displayedTitleText(): String {
        val activeTitle =
            if (GlobalState.doggo.activeTitle == null) "No displayed title."
            else "Displayed title:\n${GlobalState.doggo.activeTitle?.display}"
        return activeTitle
    }

    override fun emptyLabel(): String = "No available title."

    override fun otherActors(listMenu: ListMenu<TitleDoggoListItem>): List<Widget> {
        return listOf(
            DoggoLabel.create(
                displayedTitleText(),
                assets.font14Skin
            ).apply {
                // Centers the label on x = 110 using its own measured width, e.g. a width of 80
                // gives x = 30; the width is only known after the label is created.
                setPosition(110f - width / 2, 347f)
            },
            Image(assets.menuTextures.questionMarkCircle).apply {
                setPosition(149.6f, 394f)
                // Tapping the question mark opens a dialog with the titles tooltip text.
                addClickListener(stageScreen) {
                    stageScreen.showDialogUi(assets.copy.titlesTooltip)
                }
            }
        )
    }

    override fun getListItems(): List<TitleDoggoListItem> {
        return titlesToDisplayList(GlobalState.doggo.titles)
            .map { it.toDoggoListItem() }
    }

    /**
     * Returns the first row whose title type equals the active title, or -1 when no title is
     * active or the active one is not in the list, leaving no row selected.
     */
    override fun initialSelectedIndex(items: Array<TitleDoggoListItem>): Int {
        items.forEachIndexed { index, item ->
            if (item.item.type == GlobalState.doggo.activeTitle) {
                return index
            }
        }
        return -1
    }

    override fun listToString(listItem: TitleDoggoListItem): String {
        return listItem.item.type.display
    }

    override fun bottomMenuDefinitionCreator(
        selected: TitleDoggoListItem,
        listMenu: ListMenu<TitleDoggoListItem>
    ): ListBottomMenuDefinition<TitleDoggoListItem> {
        // Computed once, when the bottom panel is built for this selection.
        val effectsDescription = selected.item.type.effectsDescription()
        return object : ListBottomMenuDefinition<TitleDoggoListItem>(
            "$selected\n$effectsDescription",
            icon = selected.icon,
            listMenu = listMenu,
            selected = selected,
        ) {
            override fun createButtons(bottomMenu: ListBottomMenu<TitleDoggoListItem>): List<DoggoTextButton> {
                val item = selected.item
                return listOf(
                    DoggoTextButton(
                        text = when {
                            item.type == GlobalState.doggo.activeTitle -> "Unset"
                            item.progress < item.type.completion -> "Incomplete"
                            else -> "Set"
                        },
                        skin = assets.skin,
                    ).apply {
                        label.setFontScale(1.4f)
                        // Disables the button while progress is below completion, e.g. progress 3
                        // of 5.
                        if (item.progress < item.type.completion) {
                            isDisabled = true
                        }

                        // Toggles the title, then rebuilds the list and reselects the active title
                        addClickListener(stageScreen) {
                            // Passing null clears the displayed title when the selected one is
                            // already active; any other selection becomes the new title.
                            TitleSetController(stageScreen).setTitle(
                                if (selected.item.type == GlobalState.doggo.activeTitle) null
                                else selected.item.type
                            )
                            selected.item.run {
                                GlobalState.applyTitle(type)
                            }
                            listMenu.apply {
                                refresh()
                                // The index is recomputed after refresh because refresh rebuilds
                                // the items, so an old index could point at a different row.
                                list.selectedIndex = initialSelectedIndex(list.items)
                            }
                            // Runs after reselection so the panel text and button label match the
                            // new state.
                            listMenu.refreshBottomMenu()
                        }
                    }
                )
            }
        }
    }

}
