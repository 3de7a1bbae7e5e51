/*
 * Opens the title list as a "Titles" screen, handing it the title menu definition and the parent's
 * refresh callback.
 */
package com.daltevik.doggo.screens.play.ui.title

import com.daltevik.doggo.views.StageScreen
import com.daltevik.doggo.views.actor.compound.listmenu.ListMenuScreen
import com.daltevik.doggo.views.actor.generic.listitem.TitleDoggoListItem

class TitleListMenuScreen(
    stageScreen: StageScreen,
    parentRefresh: () -> Unit
) : ListMenuScreen<TitleDoggoListItem>(stageScreen, "Titles",
    TitleListMenuDefinition(stageScreen), parentRefresh)
