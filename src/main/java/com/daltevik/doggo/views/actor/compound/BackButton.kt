/*
 * Builds a Back text button, 1.2 times its default width, at the top-left with a 5-unit margin
 * below y 452. A click hides this UI unless hideOnClick is false, then runs onClick.
 */
package com.daltevik.doggo.views.actor.compound

import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.views.StageScreenUI
import com.daltevik.doggo.views.actor.generic.DoggoTextButton
import com.daltevik.doggo.views.actor.util.addClickListener
import com.daltevik.doggo.views.actor.util.triggerClicked

fun StageScreenUI.createBackButton(addToParent: Boolean = true,
                     hideOnClick: Boolean = true,
                     onClick: () -> Unit
                                = {}): DoggoTextButton {
    val backButton = DoggoTextButton("Back", assets.font14Skin)
    backButton.width *= 1.2f
    backButton.setPosition(5f, 452f - backButton.height - 5)
    backButton.addClickListener(stageScreen) {
        if(hideOnClick) hide()
        onClick()
    }
    // The back handler calls triggerClicked on this button, so it reuses the click listener above.
    addBackHandling {
        backButton.triggerClicked()
    }
    if(addToParent)
        // With addToParent false, the caller has to place the returned button itself.
        allActors.add(backButton)
    return backButton
}
