/*
 * Lists the arena leaderboard from GlobalState.leaderboard using the shared list-menu screen, over
 * the darkened arena backdrop. The anonymous definition supplies the items, how each row is
 * labelled with its rank, an extra button that opens the weekly rewards dialog, and a bottom panel
 * that shows the chosen entry's level and stats without any actions.
 */
package com.daltevik.doggo.screens.arena

import com.badlogic.gdx.scenes.scene2d.ui.Stack
import com.badlogic.gdx.utils.Array
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.common.api.game.definitions.item.Stat
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.views.StageScreen
import com.daltevik.doggo.views.actor.compound.listmenu.ListBottomMenu
import com.daltevik.doggo.views.actor.compound.listmenu.ListBottomMenuDefinition
import com.daltevik.doggo.views.actor.compound.listmenu.ListMenu
import com.daltevik.doggo.views.actor.compound.listmenu.ListMenuDefinition
import com.daltevik.doggo.views.actor.compound.listmenu.ListMenuScreen
import com.daltevik.doggo.views.actor.generic.DoggoTextButton
import com.daltevik.doggo.views.actor.generic.listitem.PvpDoggoListItem
import com.daltevik.doggo.views.actor.generic.listitem.toDoggoListItem
import com.daltevik.doggo.views.actor.util.addClickListener

class ArenaLeaderboardUI(stageScreen: StageScreen, onClose: () -> Unit) : ListMenuScreen<PvpDoggoListItem>(
    stageScreen = stageScreen,
    title = "Leaderboards",
    listMenuDefinition = object : ListMenuDefinition<PvpDoggoListItem>() {
        override fun background(): Stack = ArenaBackground.create()
        override fun emptyLabel(): String = "No leaderboard available."
        override fun otherActors(listMenu: ListMenu<PvpDoggoListItem>) = listOfNotNull(
            DoggoTextButton("Weekly Rewards", assets.font14Skin).apply {
                val screen = stageScreen
                width *= 1.2f
                // Widened by 20 percent first, so the centring uses the final width; for example,
                // a width of 100 becomes 120, which gives x = (220 - 120) / 2 = 50.
                setPosition((220f - width) / 2f, 352f)
                addClickListener(screen) {
                    ArenaRewardsDialog.showWeeklyRewardDialog(screen)
                }
            }
        )

        /**
         * Items are rebuilt from the leaderboard on each call, in its stored order, so list order
         * matches the ranks computed in listToString.
         */
        override fun getListItems(): List<PvpDoggoListItem> = GlobalState.leaderboard.map { it.toDoggoListItem() }
        /**
         * Rank is the entry's index plus one, so index 0 shows "#1". indexOf returns the first
         * equal entry, so duplicate entries share a rank, and an entry no longer in the
         * leaderboard shows "#0".
         */
        override fun listToString(listItem: PvpDoggoListItem): String = "#${GlobalState.leaderboard.indexOf(listItem.item) + 1} ${listItem.item.visuals.displayName}"
        override fun bottomMenuDefinitionCreator(
            selected: PvpDoggoListItem,
            listMenu: ListMenu<PvpDoggoListItem>
        ): ListBottomMenuDefinition<PvpDoggoListItem> {
            // Stats are appended in a fixed order: HP, MP, attack, magic, defense. Each one is
            // labelled with its Stat display name.
            val bottomMenuText = selected.toString() +
                " Level: " + selected.item.visuals.level +
                " " + Stat.HP.display + ": " + selected.item.stats.hp +
                " " + Stat.MP.display + ": " + selected.item.stats.mp +
                " " + Stat.ATTACK.display + ": " + selected.item.stats.attack +
                " " + Stat.MAGIC.display + ": " + selected.item.stats.magic +
                " " + Stat.DEFENSE.display + ": " + selected.item.stats.defense
            val icon = selected.icon

            return object : ListBottomMenuDefinition<PvpDoggoListItem>(
                bottomMenuText,
                icon = icon,
                listMenu = listMenu,
                selected = selected
            ) {
                /**
                 * No buttons, so the bottom panel only shows the selected entry's details.
                 */
                override fun createButtons(bottomMenu: ListBottomMenu<PvpDoggoListItem>): List<DoggoTextButton> = emptyList()
            }
        }

        override fun initialSelectedIndex(items: Array<PvpDoggoListItem>) = -1 // none selected at start
    },
    parentRefresh = onClose
)
