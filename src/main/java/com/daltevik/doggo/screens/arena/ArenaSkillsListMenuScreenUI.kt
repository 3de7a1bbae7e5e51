/*
 * Lists the skills a doggo can take into arena fights and lets the player toggle each one. The
 * list definition supplies every skill except NPC skills and EXPLOSION, ordered by level
 * requirement. Selecting a skill opens a bottom menu with its description, icon and one button.
 * Clicking that button edits the arena skill set in GlobalState, sends the whole set through
 * ArenaSetSkillsController, then refreshes the list so the "(Active)" tags and button text match.
 */
package com.daltevik.doggo.screens.arena

import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.utils.Align
import com.badlogic.gdx.utils.Array
import com.daltevik.bsc.controller.arena.ArenaSetSkillsController
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.common.api.game.definitions.skill.Skill
import com.daltevik.doggo.common.api.game.definitions.skill.SkillType
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.global.util.addArenaSkill
import com.daltevik.doggo.global.util.removeArenaSkill
import com.daltevik.doggo.screens.play.skill.levelReq
import com.daltevik.doggo.screens.play.skill.mpUsage
import com.daltevik.doggo.views.StageScreen
import com.daltevik.doggo.views.actor.compound.listmenu.ListBottomMenu
import com.daltevik.doggo.views.actor.compound.listmenu.ListBottomMenuDefinition
import com.daltevik.doggo.views.actor.compound.listmenu.ListMenu
import com.daltevik.doggo.views.actor.compound.listmenu.ListMenuDefinition
import com.daltevik.doggo.views.actor.compound.listmenu.ListMenuScreen
import com.daltevik.doggo.views.actor.generic.DoggoTextButton
import com.daltevik.doggo.views.actor.generic.listitem.SkillDoggoListItem
import com.daltevik.doggo.views.actor.generic.listitem.toDoggoListItem
import com.daltevik.doggo.views.actor.util.addClickListener

class ArenaSkillsListMenuScreenUI(
    stageScreen: StageScreen,
) : ListMenuScreen<SkillDoggoListItem>(
    stageScreen = stageScreen,
    title = "Set Arena\nSkills",
    listMenuDefinition = object : ListMenuDefinition<SkillDoggoListItem>() {
        override fun emptyLabel(): String = "No Skills Available."

        /**
         * sortedBy is stable, so skills with the same level requirement keep their enum order.
         */
        override fun getListItems(): List<SkillDoggoListItem> = Skill.entries
            .filter { it.type != SkillType.NPC }
            .filter { it != Skill.EXPLOSION }
            .sortedBy { skill -> skill.levelReq() }
            .map { skill -> skill.toDoggoListItem() }

        /**
         * Returns -1 for every list, so no skill starts out preselected.
         */
        override fun initialSelectedIndex(items: Array<SkillDoggoListItem>): Int = -1

        override fun listToString(listItem: SkillDoggoListItem): String =
            listItem.item.display + if (GlobalState.doggo.arenaSkills.contains(listItem.item)) " (Active)" else ""

        override fun bottomMenuDefinitionCreator(
            selected: SkillDoggoListItem,
            listMenu: ListMenu<SkillDoggoListItem>,
        ): ListBottomMenuDefinition<SkillDoggoListItem> {
            // The arena description is followed by plain text such as " Level Req: 5 MP: 3", built
            // from the skill's requirement and MP usage.
            val description =
                assets.skillDescriptions.arena(selected.item) +
                    " Level Req: " +
                    selected.item.levelReq() +
                    " MP: " +
                    selected.item.mpUsage()
            val image =
                Image(assets.skillIconTextures[selected.item] ?: assets.questionMarkIcon)
            return object : ListBottomMenuDefinition<SkillDoggoListItem>(
                description,
                icon = image,
                listMenu = listMenu,
                selected = selected,
            ) {
                override fun createButtons(
                    bottomMenu: ListBottomMenu<SkillDoggoListItem>,
                ): List<DoggoTextButton> {
                    val activateButton = DoggoTextButton("Activate", assets.skin)
                    activateButton.let { button ->
                        val item = selected
                        val screen = stageScreen
                        val menu = listMenu
                        // The label follows current membership: a skill already in the arena set
                        // shows Deactivate.
                        if (GlobalState.doggo.arenaSkills.contains(item.item)) {
                            button.setText("Deactivate")
                        }
                        button.getLabel().setFontScale(2f)
                        button.width = 110f
                        button.align(Align.center)
                        // The button is disabled while the doggo's level is below the requirement,
                        // for example level 4 against a requirement of 5.
                        button.isDisabled = GlobalState.doggo.level < item.item.levelReq()
                        button.addClickListener(screen) {
                            // This is looked up before any change, so it names the ACTIVE skill
                            // already set, if there is one.
                            val doggoActiveSkill =
                                GlobalState.doggo.arenaSkills.firstOrNull { it.type == SkillType.ACTIVE }
                            // There are three cases. A skill already in the set is removed. A new
                            // ACTIVE skill replaces the ACTIVE one already set. Anything else is
                            // simply added.
                            if (GlobalState.doggo.arenaSkills.contains(item.item)) {
                                GlobalState.removeArenaSkill(item.item)
                            } else if (item.item.type == SkillType.ACTIVE && doggoActiveSkill != null) {
                                // Only one active skill can be set: replace the current one
                                GlobalState.removeArenaSkill(doggoActiveSkill)
                                GlobalState.addArenaSkill(item.item)
                            } else {
                                GlobalState.addArenaSkill(item.item)
                            }
                            // The full list after the change is sent, not just the toggled skill.
                            ArenaSetSkillsController(screen).setSkills(GlobalState.doggo.arenaSkills)
                            menu.refresh()
                        }
                    }
                    return listOf(activateButton)
                }
            }
        }
    },
    parentRefresh = {},
)
