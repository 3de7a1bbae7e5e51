/*
 * Shows the skills screen, listing every Skill whose type is CONTINUOUS, MANUAL_TRIGGER or ACTIVE,
 * ordered by level requirement. Picking a skill builds a bottom menu with its description, level
 * requirement, MP cost, icon and one Activate/Deactivate button. CONTINUOUS and ACTIVE skills are
 * toggled in the per-doggo skill list saved through localFile, and an ACTIVE skill replaces the
 * stored ACTIVE one. MANUAL_TRIGGER skills run their weapon activation at once. After each click,
 * resetActivateButton re-reads the saved list to update the button's label and enabled state.
 */
package com.daltevik.doggo.screens.play.ui.skills

import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.utils.Align
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.common.api.game.definitions.skill.Skill
import com.daltevik.doggo.common.api.game.definitions.skill.SkillType
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.local.localFile
import com.daltevik.doggo.screens.play.GameScreenState
import com.daltevik.doggo.screens.play.skill.levelReq
import com.daltevik.doggo.screens.play.skill.mpUsage
import com.daltevik.doggo.screens.play.skill.activation.magicSkillActivationList
import com.daltevik.doggo.screens.play.skill.activation.weaponSkillActivationList
import com.daltevik.doggo.views.actor.compound.listmenu.ListBottomMenu
import com.daltevik.doggo.views.actor.compound.listmenu.ListBottomMenuDefinition
import com.daltevik.doggo.views.actor.compound.listmenu.ListMenu
import com.daltevik.doggo.views.actor.compound.listmenu.ListMenuDefinition
import com.daltevik.doggo.views.actor.compound.listmenu.ListMenuScreen
import com.daltevik.doggo.views.actor.generic.DoggoTextButton
import com.daltevik.doggo.views.actor.generic.listitem.SkillDoggoListItem
import com.daltevik.doggo.views.actor.generic.listitem.toDoggoListItem
import com.daltevik.doggo.views.actor.util.addClickListener

internal class SkillsListMenuScreen(
    gameState: GameScreenState,
    parentRefresh: () -> Unit
) : ListMenuScreen<SkillDoggoListItem>(
    gameState.screen,
    "Skills",
    object : ListMenuDefinition<SkillDoggoListItem>() {
        override fun emptyLabel(): String = "No skills available."
        /**
         * Skills of other types are left out. Because sortedBy is stable, skills with equal
         * levelReq keep their enum order.
         */
        override fun getListItems(): List<SkillDoggoListItem> = Skill.entries.filter {
            listOf(SkillType.CONTINUOUS, SkillType.MANUAL_TRIGGER, SkillType.ACTIVE).contains(it.type)
        }.sortedBy { it.levelReq() }.map { it.toDoggoListItem() }
        override fun listToString(listItem: SkillDoggoListItem): String = listItem.toString()
        /**
         * Returning -1 asks for no row to be preselected.
         */
        override fun initialSelectedIndex(items: com.badlogic.gdx.utils.Array<SkillDoggoListItem>): Int = -1
        override fun bottomMenuDefinitionCreator(
            selected: SkillDoggoListItem,
            listMenu: ListMenu<SkillDoggoListItem>
        ): ListBottomMenuDefinition<SkillDoggoListItem> {
            // The text joins the game description, levelReq and mpUsage. The icon falls back to
            // questionMarkIcon when skillIconTextures has no entry for the skill.
            return object : ListBottomMenuDefinition<SkillDoggoListItem>(
                "${assets.skillDescriptions.game(selected.item)} Level Req: ${selected.item.levelReq()} MP: ${selected.item.mpUsage()}",
                icon = Image(assets.skillIconTextures[selected.item] ?: assets.questionMarkIcon),
                listMenu = listMenu,
                selected = selected,
            ) {
                override fun createButtons(bottomMenu: ListBottomMenu<SkillDoggoListItem>): List<DoggoTextButton> {
                    // Captured once so that the click handler and both resetActivateButton calls
                    // act on the same skill.
                    val item: Skill = selected.item
                    return listOf(
                        DoggoTextButton("Activate", assets.skin).apply button@{
                            label.setFontScale(2f)
                            width = 110f
                            align(Align.center)
                            addClickListener(gameState.screen) {
                                when (item.type) {
                                    SkillType.CONTINUOUS -> {
                                        // A doggo with no saved entry counts as having an empty
                                        // list. The skill is removed if present and appended
                                        // otherwise, and the whole list is saved back under the
                                        // current doggo name.
                                        val currentSkills = localFile.skills[GlobalState.userDoggoName()] ?: listOf()
                                        if (currentSkills.contains(item)) {
                                            localFile.saveSkills(
                                                GlobalState.userDoggoName(),
                                                currentSkills.minus(item)
                                            )
                                        } else {
                                            localFile.saveSkills(
                                                GlobalState.userDoggoName(),
                                                currentSkills.plus(item)
                                            )
                                        }
                                    }
                                    SkillType.MANUAL_TRIGGER -> {
                                        // Runs immediately without changing the saved list. If
                                        // weaponSkillActivationList has no entry for the skill,
                                        // the click does nothing here.
                                        weaponSkillActivationList[item]?.activate(gameScreenState = gameState)
                                    }
                                    SkillType.ACTIVE -> {
                                        val currentSkills = localFile.skills[GlobalState.userDoggoName()] ?: listOf()
                                        // Only the first saved ACTIVE skill is looked at.
                                        val currentActiveSkill = currentSkills.find { skill ->
                                            skill.type == SkillType.ACTIVE
                                        }
                                        // There are three cases. With no ACTIVE skill saved, the
                                        // item is added. With the same skill saved, it is removed,
                                        // which deactivates it. With another ACTIVE skill saved,
                                        // that skill is swapped out: for example, [A1, C] becomes
                                        // [C, A2] when A2 is clicked.
                                        localFile.saveSkills(
                                            GlobalState.userDoggoName(),
                                            when {
                                                currentActiveSkill == null -> { currentSkills.plus(item) }
                                                currentActiveSkill == item -> {
                                                    currentSkills.minus(item)
                                                }
                                                else -> {
                                                    currentSkills.minus(currentActiveSkill).plus(item)
                                                }
                                            }
                                        )
                                    }
                                    else -> {}
                                }
                                // Recomputes the label and disabled state from the list just
                                // saved, and for a manual trigger from its current canActivate
                                // result.
                                resetActivateButton(this, item)
                            }
                            // Sets the label and enabled state once, when the button is created.
                            resetActivateButton(this, item)
                        }
                    )
                }
            }
        }

        /**
         * The label reads "Deactivate" when the skill is in the doggo's saved list and "Activate"
         * otherwise. This screen never saves a MANUAL_TRIGGER skill, so its label stays
         * "Activate".
         */
        fun resetActivateButton(button: DoggoTextButton, skill: Skill) {
            val currentSkills = localFile.skills[GlobalState.userDoggoName()] ?: listOf()
            button.apply textButton@{
                setText(if (currentSkills.contains(skill)) "Deactivate" else "Activate")
            }
            // Manual-trigger skills are disabled only when a known activation cannot fire right now.
            button.setDisabled(if (skill.type == SkillType.MANUAL_TRIGGER) {
                (weaponSkillActivationList + magicSkillActivationList)[skill]?.canActivate() == false
            } else {
                // Any other type is disabled while the doggo's level is below levelReq. For
                // example, level 4 with levelReq 5 is disabled, and level 5 is enabled.
                GlobalState.doggo.level < skill.levelReq()
            })
        }
    },
    parentRefresh,
)
