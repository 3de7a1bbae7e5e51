/*
 * Shows the player's arena opponents as a selectable list, read from opponents stored locally
 * under the current doggo's name, with a rank label, a skills button and a refresh button above
 * it. A refresh uses up a free refresh when one is left, otherwise spends coins, and then asks
 * ArenaOpponentsRefreshController for new opponents. The controller's callback replaces the list
 * menu and updates the labels, the coin display and the main screen's podiums. Picking an opponent
 * opens a bottom menu whose Battle button records the fight locally and hands the opponent to the
 * fight screen.
 */
package com.daltevik.doggo.screens.arena

import com.badlogic.gdx.utils.Array
import com.daltevik.bsc.controller.arena.ArenaOpponentsRefreshController
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.common.api.game.definitions.item.Stat
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.local.localFile
import com.daltevik.doggo.screens.arena.fight.ArenaFightScreenUI
import com.daltevik.doggo.views.StageScreen
import com.daltevik.doggo.views.StageScreenUI
import com.daltevik.doggo.views.actor.compound.CoinsButton
import com.daltevik.doggo.views.actor.compound.GoldLabel
import com.daltevik.doggo.views.actor.compound.listmenu.ListMenu
import com.daltevik.doggo.views.actor.compound.listmenu.ListMenuDefinition
import com.daltevik.doggo.views.actor.generic.DoggoLabel
import com.daltevik.doggo.views.actor.generic.DoggoTextButton
import com.daltevik.doggo.views.actor.generic.listitem.PvpDoggoListItem
import com.daltevik.doggo.views.actor.generic.listitem.toDoggoListItem
import com.daltevik.doggo.views.actor.util.addClickListener
import com.daltevik.doggo.views.menu.DoggoCoinPurchaseUI
import com.daltevik.doggo.views.actor.compound.listmenu.ListBottomMenu
import com.daltevik.doggo.views.actor.compound.listmenu.ListBottomMenuDefinition
import com.daltevik.doggo.common.api.game.models.pvp.PvpConsts

class ArenaOpponentsUI(stageScreen: StageScreen,
                       private val mainScreenUi: ArenaMainScreenUI,
                       private val fightScreenUi: ArenaFightScreenUI): StageScreenUI(stageScreen) {

    private val coinsButton = CoinsButton(stageScreen, this)

    private val goldLabel: GoldLabel
    private val rankLabel: DoggoLabel
    private val refreshButton: DoggoTextButton

    /**
     * Declared as a var because each successful refresh replaces it with a newly built menu, and
     * the old one is hidden first so that only one list is on screen.
     */
    private var listMenu: ListMenu<PvpDoggoListItem>

    init {
        // Registered in allActors with the other widgets, and its value is read again in onShow.
        goldLabel = GoldLabel().also { allActors.add(it) }
        // Built from whatever opponents are already stored locally, before any refresh has run.
        listMenu = createMenu()

        val skillsButton = DoggoTextButton("Set Skills", assets.font14Skin).apply {
            setPosition(5f, 263f)
            addClickListener(stageScreen) {
                ArenaSkillsListMenuScreenUI(stageScreen).show()
            }
            allActors.add(this)
        }

        // Starts as a single space and gets its real text from refreshRankLabel at the end of
        // init; it sits 2 units above the skills button.
        rankLabel = DoggoLabel.create(" ", assets.font14Skin).apply {
            y = skillsButton.y + skillsButton.height + 2f
            allActors.add(this)
        }

        refreshButton = DoggoTextButton("Refresh", assets.font14Skin).apply {
            y = 263f
            addClickListener(stageScreen) {
                // A free refresh is used whenever one remains, and the request counts as a
                // purchase only when none are left. For example, with arenaRefreshesLeft at 1 the
                // counter drops to 0 locally before the request is sent, and the next click
                // becomes a purchase.
                var isPurchase: Boolean = true
                if (GlobalState.doggo.arenaRefreshesLeft > 0) {
                    isPurchase = false
                    GlobalState.doggo = GlobalState.doggo.copy(arenaRefreshesLeft = GlobalState.doggo.arenaRefreshesLeft - 1)
                }
                // The coin check applies only to purchases. If there are too few coins, the player
                // is offered the coin shop and no request is made.
                if (isPurchase && GlobalState.user.doggoCoin < PvpConsts.REFRESH_COST) {
                    stageScreen.showDialogUi("Not enough coins.", yesno = true, yesnoText = "Coin Shop" to "Back") {
                        DoggoCoinPurchaseUI(stageScreen) {}.show()
                    }
                    return@addClickListener
                }
                // Loading stays on until the controller's callback runs. That callback rebuilds
                // the list from the newly stored opponents and updates every widget that shows the
                // refresh count, rank, coins or leaderboard podiums.
                beginLoading()
                ArenaOpponentsRefreshController(stageScreen) {
                    endLoading()
                    listMenu.hide()
                    listMenu = createMenu()
                    listMenu.show()
                    refreshRefreshButton()
                    refreshRankLabel()
                    coinsButton.updateLabel()
                    mainScreenUi.podiumsUi.refreshPodium()
                }.getNewOpponents(isPurchase)
            }
            allActors.add(this)
        }

        // Sets the real texts and positions, since the rank label was created with placeholder
        // text.
        refreshRefreshButton()
        refreshRankLabel()
    }

    private fun refreshRankLabel() {
        rankLabel.run {
            setText("Your Rank: ${GlobalState.doggo.arenaRank}")
            pack()
            // Centres the label across a 220-unit width, so a 100-unit-wide label lands at x = 60.
            // pack() must run first so that width reflects the new text.
            x = (220f - width) / 2f
        }
    }

    private fun refreshRefreshButton() {
        refreshButton.run {
            // The text follows the local refresh counter, so this has to run again after each
            // refresh changes that counter.
            if (GlobalState.doggo.arenaRefreshesLeft > 0) {
                setText("Free Refresh")
            } else {
                setText("Refresh: ${PvpConsts.REFRESH_COST} Coins")
            }
            pack()
            // Right-aligns the button with a 5-unit margin, so an 80-unit-wide button lands at x =
            // 135.
            x = 220f - width - 5f
        }
    }

    private fun createMenu(): ListMenu<PvpDoggoListItem> =
        ListMenu(stageScreen, object : ListMenuDefinition<PvpDoggoListItem>() {
            override fun emptyLabel(): String = "No Opponents Found"
            // Opponents are looked up by the current doggo's name, and a missing entry yields an
            // empty list, which shows the empty label.
            override fun getListItems(): List<PvpDoggoListItem> =
                localFile.arenaOpponents[GlobalState.userDoggoName()]?.map { it.toDoggoListItem() } ?: emptyList()
            override fun listToString(listItem: PvpDoggoListItem): String = listItem.toString()
            override fun listShift(): Float = -85f

            // The bottom menu text is the item's own toString followed by its level and its HP,
            // MP, attack, magic and defense values.
            override fun bottomMenuDefinitionCreator(
                selected: PvpDoggoListItem, listMenu: ListMenu<PvpDoggoListItem>
            ): ListBottomMenuDefinition<PvpDoggoListItem> =
                object : ListBottomMenuDefinition<PvpDoggoListItem>(
                    selected.run {
                        "$this " +
                            "Level: ${item.visuals.level} " +
                            "${Stat.HP.display}: ${item.stats.hp} " +
                            "${Stat.MP.display}: ${item.stats.mp} " +
                            "${Stat.ATTACK.display}: ${item.stats.attack} " +
                            "${Stat.MAGIC.display}: ${item.stats.magic} " +
                            "${Stat.DEFENSE.display}: ${item.stats.defense}"
                    },
                    icon = selected.icon,
                    listMenu = listMenu,
                    selected = selected
                ) {
                    override fun createButtons(bottomMenu: ListBottomMenu<PvpDoggoListItem>): List<DoggoTextButton> {
                        val battleButton = DoggoTextButton("Battle", assets.skin).apply {
                            label.setFontScale(2f)
                            // An opponent counts as fought when its userDoggoName is in the fought
                            // list saved for the current doggo, and a missing list counts as
                            // empty. The check runs when the buttons are created, so it reflects
                            // fights saved before this bottom menu was opened.
                            isDisabled = localFile.foughtOpponents[GlobalState.userDoggoName()].orEmpty()
                                .contains(selected.item.userDoggoName)
                            if (isDisabled) {
                                setText("Already Battled")
                                // Repacked so the button grows to fit the longer text.
                                pack()
                            }
                            addClickListener(stageScreen) {
                                // Saved before switching screens, so this opponent shows as
                                // already battled the next time its buttons are built.
                                localFile.saveFoughtOpponents(GlobalState.userDoggoName(), selected.item.userDoggoName)

                                fightScreenUi.setOpponent(selected.item)
                                mainScreenUi.hide()
                                fightScreenUi.show()
                            }
                        }
                        return listOf(battleButton)
                    }
                }

            // Returns -1 for every list, an index that matches no item.
            override fun initialSelectedIndex(items: Array<PvpDoggoListItem>): Int = -1
        }, this)

    /**
     * The list menu is not in allActors, so it is shown and hidden here by hand. Rank and currency
     * labels are read again because they may have changed while this UI was hidden.
     */
    override fun onShow() {
        listMenu.show()
        refreshRankLabel()
        coinsButton.updateLabel()
        goldLabel.updateLabel()
    }

    override fun onHide() {
        listMenu.hide()
    }

    override fun timePassed(delta: Float) = Unit
}
