/*
 * Describes each random encounter's dialog: its text, the sprites shown beside it and the buttons
 * it offers. Each concrete encounter is a data object subclass that passes its dialog and sprites
 * up to this sealed class and implements createButtons. encounterToAttributes finds that object
 * for an Encounter value. The buttons shown in these subclasses open a screen through showScreenUi
 * and report the outcome to the EncounterDialogController.
 */
package com.daltevik.doggo.screens.play.ui.npc.encounter.type

import com.badlogic.gdx.graphics.g2d.Sprite
import com.daltevik.doggo.common.api.game.definitions.quest.Encounter
import com.daltevik.doggo.common.api.game.websockets.models.common.floor.Tower
import com.daltevik.doggo.definition.newlayout.NewRoomLayout
import com.daltevik.doggo.definition.quest.EncounterDialog
import com.daltevik.doggo.screens.play.GameScreenState
import com.daltevik.doggo.screens.play.room.newroom.bernardLayoutsByTower
import com.daltevik.doggo.screens.play.room.newroom.mayaLayoutsByTower
import com.daltevik.doggo.screens.play.room.newroom.reikaLayoutsByTower
import com.daltevik.doggo.screens.play.ui.npc.encounter.EncounterDialogController
import com.daltevik.doggo.views.StageScreenUI
import com.daltevik.doggo.views.actor.generic.DoggoTextButton

sealed class EncounterDialogAttributes(
    val dialog: EncounterDialog,
    val primarySprites: List<Sprite>,
    val secondarySprites: List<Sprite>? = null,
) {
    companion object {
        /**
         * Fallback used by subclasses when assets.encounters has no entry for their encounter;
         * each of its three text lists holds one empty string.
         */
        val defaultEncounterDialog =
            EncounterDialog("default encounter", Encounter.INJURED_SLIME, listOf(""), listOf(""), listOf(""))

        val encounterToAttributes = mapOf(
            Encounter.INJURED_SLIME to InjuredSlimeDialogAttributes,
            Encounter.WARRIOR_DOGGO to WarriorHuskyDialogAttributes,
            Encounter.WIZARD_DOGGO to WizardDoggoDialogAttributes,
            Encounter.BERSERKER_WOLF to BerserkerWolfDialogAttributes,
            Encounter.ELDERS_WISDOM to EldersWisdomDialogAttributes,
            Encounter.NATURES_HEALING to NaturesHealingDialogAttributes,
            Encounter.PERFORMANCE_POODLE to PerformancePoodleDialogAttributes,
            Encounter.APOTHECARYS_SECRET to ApothecarysSecretDialogAttributes,
            Encounter.SPIN_THE_WHEEL to WheelSpinDialogAttributes,
            Encounter.DIG to DigDialogAttributes,
            Encounter.FLOWER_PICK to FlowerPickDialogAttributes,
            Encounter.LOST_GOBLIN to LostGoblinDialogAttributes,
            Encounter.NAKED_SKELETON to NakedSkeletonDialogAttributes,
            Encounter.FISHING to FishingDialogAttributes,
            Encounter.CERBERUS_PAW_TRADER to CerberusPawTraderDialogAttributes,
            Encounter.SAPLING to SaplingDialogAttributes,
        )
    }

    /**
     * Always uses Tower.OBSIDIAN and joins the three layout lists in order: Bernard's, then
     * Maya's, then Reika's.
     */
    fun layouts(): List<NewRoomLayout> {
        val tower = Tower.OBSIDIAN
        return bernardLayoutsByTower(tower) + mayaLayoutsByTower(tower) + reikaLayoutsByTower(tower)
    }

    fun <T : StageScreenUI> showScreenUi(
        state: GameScreenState,
        createScreenUi: (GameScreenState, (Boolean) -> Unit) -> T,
        onResult: (Boolean) -> Unit
    ) {
        // The screen UI unregisters itself once it reports a result
        var screenUi: T? = null
        // screenUi has to exist as a variable before the callback is built so the lambda can reach
        // the finished screen. If the callback ran during construction, screenUi would still be
        // null, so the removal would be skipped while onResult still runs.
        screenUi = createScreenUi(state) { result ->
            screenUi?.let { state.screen.stageScreenUis.remove(it) }
            onResult(result)
        }
        state.refreshManager.addScreenMenu(screenUi)
        screenUi.show()
        state.screen.stageScreenUis.add(screenUi)
    }

    abstract fun createButtons(controller: EncounterDialogController): List<DoggoTextButton>
}
