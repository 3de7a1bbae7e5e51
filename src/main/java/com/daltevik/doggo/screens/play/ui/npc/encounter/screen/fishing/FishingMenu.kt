/*
 * Builds the fishing encounter's two-button menu. Start hides the menu and then runs the caller's
 * start callback, while Upgrade opens the upgrade screen on top and leaves this menu shown.
 */
package com.daltevik.doggo.screens.play.ui.npc.encounter.screen.fishing

import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.screens.play.ui.ButtonsMenu
import com.daltevik.doggo.screens.play.ui.npc.encounter.screen.fishing.upgrade.FishingUpgradeUI
import com.daltevik.doggo.views.StageScreen
import com.daltevik.doggo.views.actor.generic.DoggoTextButton
import com.daltevik.doggo.views.actor.util.addClickListener

class FishingMenu(
	stageScreen: StageScreen,
	onStart: () -> Unit,
	onBack: () -> Unit,
) : ButtonsMenu("Fishing Menu", stageScreen, onBack = onBack) {
	
	init {
		val start = DoggoTextButton("Start", assets.font14Skin).also {
			// Doubles the button's default height, as Upgrade does below.
			it.height = it.height * 2
		}
		
		start.addClickListener(stageScreen) {
			// Hides the menu before onStart runs, so the cast bar that the fishing screen shows
			// next appears alone.
			hide()
			onStart()
		}
		
		val upgrades = DoggoTextButton("Upgrade", assets.font14Skin).also {
			it.height = it.height * 2
		}
		
		upgrades.addClickListener(stageScreen) {
			FishingUpgradeUI(stageScreen).show()
		}
		
		setButtons(listOf(start, upgrades))
	}
}
