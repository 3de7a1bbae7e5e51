/*
 * Builds the fishing upgrade menu from a background image, a centered table and a back button. The
 * table shows the bait and rod levels and the fish cost of the next upgrade for each. An Upgrade
 * button checks the misc items against that cost, deletes them, and passes a copy of the fishing
 * level with one field raised by one to FishingUpgradeController. It then rebuilds the table so
 * the new level and next cost appear. The table field is the state the click handler swaps, and it
 * must be changed in allActors and on the stage together.
 */
package com.daltevik.doggo.screens.play.ui.npc.encounter.screen.fishing.upgrade

import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.daltevik.bsc.controller.encounter.FishingUpgradeController
import com.daltevik.bsc.controller.item.DeleteUseMiscItemController
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.audio.sounds.DoggoSoundEffectsType
import com.daltevik.doggo.audio.sounds.DoggoSounds
import com.daltevik.doggo.common.api.game.definitions.item.Item
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.global.util.getUseMiscItem
import com.daltevik.doggo.views.StageScreen
import com.daltevik.doggo.views.StageScreenUI
import com.daltevik.doggo.views.actor.compound.createBackButton
import com.daltevik.doggo.views.actor.generic.DoggoLabel
import com.daltevik.doggo.views.actor.generic.DoggoTextButton
import com.daltevik.doggo.views.actor.util.addClickListener
import com.daltevik.doggo.views.actor.util.positionScreenCenter

class FishingUpgradeUI(stageScreen: StageScreen): StageScreenUI(stageScreen) {

    /**
     * This is replaced after each successful upgrade. The old instance is taken off the stage and
     * out of allActors before the new one is assigned.
     */
    private var table: Table

    init {
        val menu = Image(assets.menuTextures.menuA)
        allActors.add(menu)

        table = createTable()
        allActors.add(table)

        createBackButton()
    }

    private fun createTable(): Table {
        val table = Table()
        // Levels are read once per build, so the labels and cost lists show the state at build
        // time. The upgrade lambdas read GlobalState again when they run.
        val baitLevel = GlobalState.doggo.fishingLevel.baitLevel
        val rodLevel = GlobalState.doggo.fishingLevel.rodLevel

        val title = DoggoLabel.create("Upgrade", assets.skin)
        title.setFontScale(2f)
        table.add(title)
        table.row()
        table.add(Label(" ", assets.font175Skin))
        table.row()

        table.add(DoggoLabel.create("Bait Level: ${baitLevel + 1}", assets.font14Skin))
        table.row()
        table.add(DoggoLabel.create("Bait will attract more fish.", assets.skin))
        table.row()
        table.add(Label(" ", assets.skin))
        table.row()

        // A stored level at or above the list size means no further upgrade. For example,
        // baitLevel 8 against 8 entries shows "Max Bait Level!" and no button.
        if (baitLevel >= FishingUpgradeRequirements.bait.size) {
            table.add(DoggoLabel.create("Max Bait Level!", assets.font14Skin))
        } else {
            table.add(DoggoLabel.create("Upgrade Cost:", assets.font14Skin))
            table.row()

            val requirements = FishingUpgradeRequirements.bait[baitLevel]
            addRequirements(table, requirements)

            val upgradeButton = DoggoTextButton("Upgrade", assets.font14Skin)
            upgradeButton.width *= 1.2f
            addUpgradeClickListener(upgradeButton, requirements) {
                // The copy keeps rodLevel unchanged and raises only baitLevel, e.g. stored 2
                // becomes 3, shown as Bait Level 4.
                FishingUpgradeController(stageScreen).doUpgrade(GlobalState.doggo.fishingLevel.copy(
                        baitLevel = GlobalState.doggo.fishingLevel.baitLevel + 1))
            }
            table.add(upgradeButton).width(upgradeButton.width)
        }
        table.row()

        val label = Label(" ", assets.skin)
        label.setFontScale(2f)
        table.add(label)
        table.row()

        table.add(DoggoLabel.create("Rod Level: ${rodLevel + 1}", assets.font14Skin))
        table.row()
        table.add(DoggoLabel.create("Increases maximum casting distance.", assets.skin))
        table.row()
        table.add(Label(" ", assets.skin))
        table.row()

        if (rodLevel >= FishingUpgradeRequirements.rod.size) {
            table.add(DoggoLabel.create("Max Rod Level!", assets.font14Skin))
            table.row()
        } else {
            table.add(DoggoLabel.create("Upgrade Cost:", assets.font14Skin))
            table.row()

            val requirements = FishingUpgradeRequirements.rod[rodLevel]
            addRequirements(table, requirements)

            val upgradeButton = DoggoTextButton("Upgrade", assets.font14Skin)
            upgradeButton.width *= 1.2f
            addUpgradeClickListener(upgradeButton, requirements) {
                // This mirrors the bait case: only rodLevel is raised and baitLevel is kept.
                FishingUpgradeController(stageScreen).doUpgrade(GlobalState.doggo.fishingLevel.copy(
                        rodLevel = GlobalState.doggo.fishingLevel.rodLevel + 1))
            }
            table.add(upgradeButton).width(upgradeButton.width)
        }
        table.row()

        table.positionScreenCenter()
        return table
    }

    private fun addRequirements(target: Table, requirements: List<Item>) {
        // Each item gets its own nested table with a 20x20 icon and a "name x amount" label,
        // placed as a separate row of the outer table.
        fun addRequirement(requirement: Item) {
            val requirementTable = Table()
            requirementTable.add(Image(assets.getDescriptionTexture(requirement.type)))
                    .width(20f)
                    .height(20f)
            requirementTable.add(DoggoLabel.create(" ${requirement.type.display} x ${requirement.amount}", assets.font14Skin))
                    .colspan(4)
            target.add(requirementTable)
            target.row()
        }

        for (requirement in requirements) {
            addRequirement(requirement)
        }
        // A blank row follows the item list, so there is a gap before the upgrade button.
        target.add(Label(" ", assets.skin))
        target.row()
    }

    private fun addUpgradeClickListener(button: DoggoTextButton, requirements: List<Item>, fishingUpgradeFunc: () -> Unit) {
        button.addClickListener(stageScreen) {
            // Every item is checked before any is deleted, so a shortfall in one leaves the
            // inventory unchanged. A missing item counts as not enough.
            for (requirement in requirements) {
                val existingItem = GlobalState.getUseMiscItem(requirement.type)
                if (existingItem == null || existingItem.amount < requirement.amount) {
                    stageScreen.showDialogUi("Not enough of required items.")
                    return@addClickListener
                }
            }
            // Items are deleted one type at a time, each through a new controller call with the
            // exact required amount.
            for (requirement in requirements) {
                DeleteUseMiscItemController(stageScreen).delete(requirement.type, requirement.amount)
            }
            // The level is raised only after the items have been deleted.
            fishingUpgradeFunc()
            DoggoSounds.playSound(DoggoSoundEffectsType.UPGRADE)

            // Re-create table.
            table.remove()
            allActors.remove(table)
            // createTable reads GlobalState again, so the new table shows the raised level and the
            // next cost, or the max message. It is added to allActors and the stage here, the same
            // two places the old table was removed from.
            table = createTable()
            allActors.add(table)
            stageScreen.stage.addActor(table)

            // The success dialog appears after the rebuild, so the updated table is already in
            // place behind it.
            stageScreen.showDialogUi("Success!")
        }
    }
}
