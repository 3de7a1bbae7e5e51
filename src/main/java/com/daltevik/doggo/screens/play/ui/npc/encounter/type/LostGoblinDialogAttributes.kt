/*
 * Defines the lost-goblin encounter: its dialog text, a goblin sprite, and two buttons that
 * resolve it in opposite ways. Give opens a list-menu screen through showScreenUi, and the result
 * callback plays the upgrade sound, marks the encounter accepted, advances the goblin-weapon title
 * and applies the goblin buff. Attack records an easy goblin defeat, advances the NPC-kill title
 * and marks the encounter declined. Both buttons end up the same width.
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
import com.daltevik.doggo.screens.play.ui.npc.encounter.screen.LostGoblinListMenuScreen
import com.daltevik.doggo.screens.play.ui.title.TitleAction
import com.daltevik.doggo.views.actor.generic.DoggoTextButton
import com.daltevik.doggo.views.actor.util.addClickListener
import kotlin.math.min

/**
 * If the asset maps have no entry, the dialog falls back to defaultEncounterDialog and the sprite
 * falls back to the question-mark icon, so the object still builds.
 */
data object LostGoblinDialogAttributes : EncounterDialogAttributes(
    dialog = assets.encounters[Encounter.LOST_GOBLIN] ?: defaultEncounterDialog,
    primarySprites = listOf(
        Sprite(assets.enemies[EnemyType.GOBLIN] ?: assets.questionMarkIcon),
    ),
) {
    override fun createButtons(controller: EncounterDialogController): List<DoggoTextButton> {
        val giveButton = DoggoTextButton("Give!", assets.skin)
        giveButton.addClickListener(controller.state.screen) {
            // The rewards are in the onResult callback rather than the click handler, so they run
            // when showScreenUi invokes that callback, not when the menu opens.
            showScreenUi(
                state = controller.state,
                createScreenUi = { it, onDismiss -> LostGoblinListMenuScreen(it.screen, onDismiss) },
                onResult = {
                    DoggoSounds.playSound(DoggoSoundEffectsType.UPGRADE)
                    controller.accepted()
                    TitleProgressController(controller.state.screen).progressTitle(TitleAction.GOBLIN_WEAPON)
                    GlobalState.applySkillDuration(Skill.LOST_GOBLIN_BUFF)
                }
            )
        }
        val attackButton = DoggoTextButton("Attack!", assets.skin)
        attackButton.addClickListener(controller.state.screen) {
            // The defeat is reported with one more than the current floor index, so floor index 0
            // passes 1.
            EnemyDefeatedController(controller.state.screen).enemyDefeated(Difficulty.EASY, EnemyType.GOBLIN, controller.state.floorIndex + 1)
            TitleProgressController(controller.state.screen).progressTitle(TitleAction.NPC_KILL)
            controller.declined()
        }
        // Both buttons get twice the narrower one's width; with widths 60 and 80, each becomes
        // 120.
        val buttonWidth = min(giveButton.width, attackButton.width) * 2
        return listOf(attackButton, giveButton).onEach {
            it.width = buttonWidth
        }
    }
}
