/*
 * Builds a settings panel whose checkboxes and select box write each change straight to localFile
 * and apply it at once to music, sound effects or speech. onShow reloads the checkbox states from
 * localFile and tells the parent UI to stop handling back, and onHide hands back handling to it,
 * so the two are meant to be called in pairs.
 */
package com.daltevik.doggo.views.actor.compound

import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.utils.Align
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.audio.background.DoggoBackgroundMusic
import com.daltevik.doggo.audio.sounds.DoggoSoundEffectsType
import com.daltevik.doggo.audio.sounds.DoggoSounds
import com.daltevik.doggo.audio.tts.DoggoSpeech
import com.daltevik.doggo.local.localFile
import com.daltevik.doggo.screens.play.movement.controls.ControlsType
import com.daltevik.doggo.views.StageScreen
import com.daltevik.doggo.views.StageScreenUI
import com.daltevik.doggo.views.actor.generic.DoggoCheckBox
import com.daltevik.doggo.views.actor.generic.DoggoLabel
import com.daltevik.doggo.views.actor.generic.DoggoSelectBox
import com.daltevik.doggo.views.actor.util.addClickListener

class SettingsUI(
   stageScreen: StageScreen,
   private val parent: StageScreenUI? = null
) : StageScreenUI(stageScreen) {

   private val title = DoggoLabel.create("Settings", assets.skin).apply {
      setFontScale(3F)
   }

   private val backgroundMusicCheckbox: DoggoCheckBox = DoggoCheckBox("Background Music", assets.font175Skin).apply {
      // Saves the setting before refreshing the volume, then resumes or stops the music to match
      // the new state.
      this.addClickListener(stageScreen) {
         localFile.saveBackgroundMusic(this.isChecked)
         DoggoBackgroundMusic.refreshVolume()
         if (this.isChecked) {
            DoggoBackgroundMusic.resume()
         } else {
            DoggoBackgroundMusic.stop()
         }
      }
   }

   private val soundEffectsCheckbox = DoggoCheckBox("Sound Effects", assets.font175Skin).apply {
      this.addClickListener(stageScreen) {
         localFile.saveSoundEffects(this.isChecked)
         // Only turning effects on plays a button sound; turning them off plays nothing.
         if (this.isChecked) {
            DoggoSounds.playSound(DoggoSoundEffectsType.BUTTON)
         }
      }
   }

   private val voiceOverTextCheckBox: DoggoCheckBox = DoggoCheckBox("Voice Over Text", assets.font175Skin).apply {
      this.addClickListener(stageScreen) {
         localFile.saveVoiceOver(this.isChecked)
         // Music volume is refreshed on this toggle too, after the new voice-over value is saved.
         DoggoBackgroundMusic.refreshVolume()
         if (this.isChecked) {
            // Speaks the label plus "checked", e.g. "Voice Over Text checked".
            DoggoSpeech.speak("${this.text} checked")
         }
      }
   }

   /**
    * Lists every ControlsType entry and preselects the stored one; the choice is saved when the
    * dropdown's scroll pane is clicked, and a null selection saves nothing.
    */
   private val controlsSelectBox = DoggoSelectBox<ControlsType>(assets.font175Skin, "controls type").apply {
      this.setItems(*ControlsType.entries.toTypedArray())
      this.selected = localFile.controlsType
      this.scrollPane.addClickListener {
         this.selected?.let { selected ->
            localFile.saveControlsType(selected)
         }
      }
   }

   init {

      allActors.add(Image(assets.menuTextures.menuA).apply {
         setBounds(0F, 0F, 220F, 452F)
      })

      allActors.add(Table().apply {
         top()
         // 22 + 176 + 22 = 220 fills the background width; vertically the table spans 45.2 to
         // 429.4 of the 452-high background, with content stacked from the top.
         setBounds(22F, 45.2F, 176F, 384.2F)
         row()
         // Blank labels act as spacers; scale 2 makes the gap taller.
         add(Label(" ", assets.skin).apply { setFontScale(2f) })
         row()
         add(title)
         row()
         add(Label(" ", assets.font175Skin))
         row()
         add(DoggoLabel.create("Sound", assets.font175Skin)).align(Align.left)
         row()
         add(backgroundMusicCheckbox).align(Align.left)
         row()
         add(soundEffectsCheckbox).align(Align.left)
         row()
         add(Label(" ", assets.skin).apply { setFontScale(2f) })
         row()
         add(DoggoLabel.create("Accessibility", assets.font175Skin)).align(Align.left)
         row()
         add(voiceOverTextCheckBox).align(Align.left)
         row()
         add(Label(" ", assets.skin).apply { setFontScale(2f) })
         row()
         add(DoggoLabel.create("Controls", assets.font175Skin)).align(Align.left)
         row()
         add(controlsSelectBox).align(Align.left)
         row()
         add(Label(" ", assets.skin).apply { setFontScale(2f) })
         row()
      })

      createBackButton()
   }

   /**
    * Checkboxes are refreshed on every show so they match localFile; the select box is set only at
    * construction.
    */
   override fun onShow() {
      parent?.stopHandlingBack()
      backgroundMusicCheckbox.isChecked = localFile.backgroundMusic
      soundEffectsCheckbox.isChecked = localFile.soundEffects
      voiceOverTextCheckBox.isChecked = localFile.voiceOver
   }

   override fun onHide() {
      parent?.startHandlingBack()
   }

   override fun timePassed(delta: Float) = Unit
}
