package com.daltevik.doggo.views.actor.compound

import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.views.StageScreenUI
import com.daltevik.doggo.views.actor.generic.DoggoTextButton
import com.daltevik.doggo.views.actor.util.addClickListener
import com.daltevik.doggo.views.actor.util.triggerClicked

fun createBackButton(parent: StageScreenUI, addToParent: Boolean = true,
                     hideOnClick: Boolean = true,
                     onClick: () -> Unit
                                = {}): DoggoTextButton {
    val backButton = DoggoTextButton("Back", assets.font14Skin)
    backButton.width *= 1.2f
    // Pins the button 5 units from the left and 5 below the 452 top edge.
    backButton.setPosition(5f, 452f - backButton.height - 5)
    backButton.addClickListener(parent.stageScreen) {
        if(hideOnClick) parent.hide()
        onClick()
    }
    // The back key goes through triggerClicked, so it takes the same hide and onClick path as a
    // tap.
    parent.addBackHandling {
        backButton.triggerClicked()
    }
    if(addToParent)
        parent.allActors.add(backButton)
    return backButton
}
