/*
 * Builds a clickable table for one event, with an icon above two title lines, all taken from that
 * event's copy entry. A click plays the button sound and opens the event's trade list menu, which
 * receives onBack.
 */
package com.daltevik.doggo.screens.tower

import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.utils.Align
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.audio.sounds.DoggoSoundEffectsType
import com.daltevik.doggo.audio.sounds.DoggoSounds
import com.daltevik.doggo.common.api.game.definitions.event.EventId
import com.daltevik.doggo.views.StageScreen
import com.daltevik.doggo.views.actor.util.addClickListener
import com.daltevik.doggo.views.menu.EventTradeListMenu

class EventButton(
  stageScreen: StageScreen,
  eventId: EventId,
  onBack: () -> Unit,
) : Table() {
  init {
    // requireNotNull throws IllegalArgumentException when eventId has no copy entry, so the button
    // cannot be built for such an event.
    val copy = requireNotNull(assets.copy.eventCopy[eventId])
    center()
    // When no icon is registered for the copy's icon type, the question mark icon is shown
    // instead.
    val icon = Image(assets.icons[copy.iconType] ?: assets.questionMarkIcon).apply {
      setScale(1.8f)
      setOrigin(Align.bottom)
    }
    add(icon)
    row()
    add(Label(copy.title1, assets.skin).apply { this.setAlignment(Align.center) })
    row()
    add(Label(copy.title2, assets.skin).apply { this.setAlignment(Align.center) })
    pack()
    addClickListener(stageScreen) {
      DoggoSounds.playSound(DoggoSoundEffectsType.BUTTON)
      EventTradeListMenu(stageScreen, eventId, onBack).show()
    }
  }
}
