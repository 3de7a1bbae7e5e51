/*
 * Sets up the injured slime encounter, which shows the slime sprite, or a question mark if none is
 * loaded, and offers Attack and Heal buttons. Heal opens InjuredSlimeListMenuScreen. Once that
 * screen reports back, it plays the heal sound, accepts the encounter, advances the SLIME_HEAL
 * title and applies the slime buff. Attack opens no screen: it credits an easy slime kill,
 * advances the NPC_KILL title and declines.
 */
package com.daltevik.doggo.screens.play.ui.npc.encounter.type

import com.badlogic.gdx.graphics.g2d.Sprite
import com.daltevik.bsc.controller.EnemyDefeatedController
import com.daltevik.bsc.controller.title.TitleProgressController
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.audio.sounds.DoggoSoundEffectsType
import com.daltevik.doggo.audio.sounds.DoggoSounds
import com.daltevik.doggo.common.api.game.definitions.battle.Difficulty
import com.daltevik.doggo.common.api.game.definitions.battle.EnemyType
import com.daltevik.doggo.common.api.game.definitions.quest.Encounter
import com.daltevik.doggo.common.api.game.definitions.skill.Skill
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.global.util.applySkillDuration
import com.daltevik.doggo.screens.play.ui.npc.encounter.EncounterDialogController
import com.daltevik.doggo.screens.play.ui.npc.encounter.screen.InjuredSlimeListMenuScreen
import com.daltevik.doggo.screens.play.ui.title.TitleAction
import com.daltevik.doggo.views.actor.generic.DoggoTextButton
import com.daltevik.doggo.views.actor.util.addClickListener

data object InjuredSlimeDialogAttributes : EncounterDialogAttributes(
    dialog = assets.encounters[Encounter.INJURED_SLIME] ?: defaultEncounterDialog,
    primarySprites = listOf(Sprite(assets.enemies[EnemyType.SLIME] ?: assets.questionMarkIcon)),
) {
    override fun createButtons(controller: EncounterDialogController): List<DoggoTextButton> {

        val yes = DoggoTextButton("Heal!", assets.skin).apply {
            addClickListener(controller.state.screen) {
                // The accepted flag is not checked, so every step below runs whatever result the
                // screen reports.
                showScreenUi(controller.state, { state, onDismiss ->
                    InjuredSlimeListMenuScreen(state.screen, onDismiss)
                }) { accepted ->
                    DoggoSounds.playSound(DoggoSoundEffectsType.HEAL)
                    controller.accepted()
                    TitleProgressController(controller.state.screen).progressTitle(TitleAction.SLIME_HEAL)
                    GlobalState.applySkillDuration(Skill.INJURED_SLIME_BUFF)
                }
            }
        }

        val no = DoggoTextButton("Attack!", assets.skin).apply {
            addClickListener(controller.state.screen) {
                EnemyDefeatedController(controller.state.screen)
                    .enemyDefeated(Difficulty.EASY, EnemyType.SLIME, controller.state.floorIndex + 1)
                TitleProgressController(controller.state.screen).progressTitle(TitleAction.NPC_KILL)
                controller.declined()
            }
        }

        // Both buttons get twice the narrower button's width; with widths 80 and 110, each becomes
        // 160.
        val width = minOf(yes.width, no.width) * 2f

        // Attack comes first in the returned list and Heal second.
        return listOf(no, yes).onEach { it.width = width }
    }
}
