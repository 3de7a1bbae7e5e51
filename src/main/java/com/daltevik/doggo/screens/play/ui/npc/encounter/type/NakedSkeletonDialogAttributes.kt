/*
 * Defines the naked-skeleton encounter, showing a skeleton sprite with Give and Attack buttons.
 * Give opens a list-menu screen via showScreenUi, and its result callback plays the upgrade sound,
 * marks the encounter accepted, advances the skeleton-armor title and applies the skeleton buff.
 * Attack records an easy skeleton defeat, advances the NPC-kill title and then marks the encounter
 * declined. It follows the same button layout as the goblin encounter.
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
import com.daltevik.doggo.screens.play.ui.npc.encounter.screen.NakedSkeletonListMenuScreen
import com.daltevik.doggo.screens.play.ui.title.TitleAction
import com.daltevik.doggo.views.actor.generic.DoggoTextButton
import com.daltevik.doggo.views.actor.util.addClickListener
import kotlin.math.min

/**
 * A missing encounter dialog falls back to defaultEncounterDialog, and a missing skeleton texture
 * falls back to the question-mark icon.
 */
data object NakedSkeletonDialogAttributes : EncounterDialogAttributes(
    dialog = assets.encounters[Encounter.NAKED_SKELETON] ?: defaultEncounterDialog,
    primarySprites = listOf(
        Sprite(assets.enemies[EnemyType.SKELETON] ?: assets.questionMarkIcon),
    ),
) {
    override fun createButtons(controller: EncounterDialogController): List<DoggoTextButton> {
        val giveButton = DoggoTextButton("Give!", assets.skin)
        giveButton.addClickListener(controller.state.screen) {
            // Acceptance and its rewards happen only inside onResult, once the list-menu screen
            // produces a result through showScreenUi.
            showScreenUi(
                state = controller.state,
                createScreenUi = { it, onDismiss -> NakedSkeletonListMenuScreen(it.screen, onDismiss) },
                onResult = {
                    DoggoSounds.playSound(DoggoSoundEffectsType.UPGRADE)
                    controller.accepted()
                    TitleProgressController(controller.state.screen).progressTitle(TitleAction.SKELETON_ARMOR)
                    GlobalState.applySkillDuration(Skill.NAKED_SKELETON_BUFF)
                }
            )
        }
        val attackButton = DoggoTextButton("Attack!", assets.skin)
        attackButton.addClickListener(controller.state.screen) {
            // The floor passed on is the current floor index plus one, so index 2 reports 3.
            EnemyDefeatedController(controller.state.screen).enemyDefeated(Difficulty.EASY, EnemyType.SKELETON, controller.state.floorIndex + 1)
            TitleProgressController(controller.state.screen).progressTitle(TitleAction.NPC_KILL)
            controller.declined()
        }
        // Each button is set to double the narrower width; if Give is 50 and Attack is 70, both
        // become 100.
        val buttonWidth = min(giveButton.width, attackButton.width) * 2
        return listOf(attackButton, giveButton).onEach {
            it.width = buttonWidth
        }
    }
}
