/*
 * Shows a lobby-browsing screen on a fixed 220 by 452 layout. The header, Join button, disclaimer,
 * Refresh button and back button are built once in init. Showing the screen or pressing Refresh
 * disables Join, starts loading and asks the controller for lobbies. The controller's callback
 * drops the player's own lobby and rebuilds the list area, replacing the previous actor on the
 * stage and in allActors. Join stays disabled until a click leaves a selection; it then hides the
 * screen and passes the selected lobby's id to onJoin.
 */
package com.daltevik.doggo.screens.tower.multiplayer.ui

import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.utils.Align
import com.daltevik.bsc.controller.MultiplayerLobbyController
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.common.api.game.definitions.multiplayer.Lobby
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.screens.ColorTextureCache
import com.daltevik.doggo.screens.menuBackgroundColor
import com.daltevik.doggo.views.StageScreen
import com.daltevik.doggo.views.StageScreenUI
import com.daltevik.doggo.views.actor.compound.createBackButton
import com.daltevik.doggo.views.actor.generic.DoggoLabel
import com.daltevik.doggo.views.actor.generic.DoggoList
import com.daltevik.doggo.views.actor.generic.DoggoTextButton
import com.daltevik.doggo.views.actor.generic.listitem.LobbyDoggoListItem
import com.daltevik.doggo.views.actor.generic.listitem.toDoggoListItem
import com.daltevik.doggo.views.actor.util.addClickListener

class MultiplayerLobbySelectUI(
    stageScreen: StageScreen,
    onBack: () -> Unit,
    onJoin: (String) -> Unit,
) : StageScreenUI(stageScreen) {


    /**
     * Only assigned when a non-empty result arrives, so the Join handler and updateJoinButton work
     * only after the list branch of createLobbyTable has run.
     */
    private lateinit var lobbyList: DoggoList<LobbyDoggoListItem>
    private lateinit var lobbies: List<Lobby>

    /**
     * Starts as an empty Table so the first createLobbyTable call has something to remove; each
     * rebuild swaps in either a label or a scroll table.
     */
    private var lobbyTable: Actor = Table()

    private val joinButton: DoggoTextButton
    private val refreshButton: DoggoTextButton

    /**
     * A lobby counts as the player's own only when both display name and level match, so a host
     * with the same name but a different level stays listed.
     */
    private val bscController = MultiplayerLobbyController(stageScreen) { returnedLobbies ->
        // Filter out the player's own lobby
        lobbies = returnedLobbies.filterNot { it.hostDisplayName == GlobalState.doggo.displayName && it.hostLevel == GlobalState.doggo.level }

        createLobbyTable()
    }

    init {

        val background = Image(ColorTextureCache.getTexture(menuBackgroundColor))
        // This 220 by 452 frame drives the other positions, such as the centre x of 110 used
        // below.
        background.setSize(220f, 452f)
        allActors.add(background)

        val lobbyHeaderTable = Table()
        lobbyHeaderTable.setSize(176f, 67.8f)
        lobbyHeaderTable.setPosition(22f, 384.2f)
        lobbyHeaderTable.top()

        lobbyHeaderTable.row()
        val spacingLabel = Label(" ", assets.skin)
        spacingLabel.setFontScale(2.5f)
        lobbyHeaderTable.add(spacingLabel)

        lobbyHeaderTable.row()
        val headerTextLabel = DoggoLabel.create("Join a Lobby", assets.skin)
        headerTextLabel.setFontScale(2.5f)
        lobbyHeaderTable.add(headerTextLabel).align(Align.center)

        lobbyHeaderTable.row()
        lobbyHeaderTable.add(Label(" ", assets.skin))

        lobbyHeaderTable.row().fillX().expandX()
        allActors.add(lobbyHeaderTable)

        val joinBtn =
            DoggoTextButton("Join", assets.font175Skin)
        joinBtn.setDisabled(true)
        // After doubling, x = 110 - width / 2 keeps the wider button centred on the 220-wide
        // frame.
        joinBtn.width *= 2
        joinBtn.setPosition(110f - joinBtn.width / 2, 10f)
        joinBtn.addClickListener(
            stageScreen
        ) {
            // hide() runs before onJoin, and the selection is read without a null check, so this
            // relies on Join being enabled only while updateJoinButton sees a selection.
            hide()
            onJoin(lobbyList.selected.item.id)
        }
        allActors.add(joinBtn)
        joinButton = joinBtn

        val disclaimerTxt = DoggoLabel.create(assets.copy.stableInternetConnection, assets.skin)
        disclaimerTxt.setAlignment(Align.center)
        disclaimerTxt.wrap = true
        disclaimerTxt.width = 220f
        disclaimerTxt.setPosition(
            (220f - disclaimerTxt.width) / 2f, joinButton.y + joinButton.height + 15f
        )
        allActors.add(disclaimerTxt)

        val refresh =
            DoggoTextButton("Refresh", assets.font14Skin)
        refresh.width *= 1.25f
        refresh.pack()
        // Anchors the button to the top-right corner with a 5-unit margin.
        refresh.setPosition(220f - refresh.width - 5f, 452f - refresh.height - 5f)
        refresh.addClickListener(stageScreen) {
            getLobbies()
        }
        allActors.add(refresh)
        refreshButton = refresh

        createBackButton {
            onBack()
        }

    }

    private fun createLobbyTable() {
        // The old actor is removed from both the stage and allActors, so repeated refreshes
        // replace the list instead of stacking copies.
        lobbyTable.remove()
        allActors.remove(lobbyTable)

        lobbyTable = if (lobbies.isEmpty()) {
            val labelTxt =
                DoggoLabel.create("No lobbies found.\nPlease try again later.", assets.font14Skin)
            // Centres the label on (110, 226), the middle of the 220 by 452 frame.
            labelTxt.setPosition(
                110f - labelTxt.width / 2f, 226f - labelTxt.height / 2f
            )
            labelTxt
        } else {
            lobbyList = DoggoList(assets.font175Skin)
            lobbyList.setItems(*lobbies.map { it.toDoggoListItem() }.toTypedArray())
            // Starts with nothing selected, which matches Join being disabled until the user picks
            // a row.
            lobbyList.selection.clear()
            lobbyList.setSize(209f, 239.4f)

            lobbyList.addClickListener {
                updateJoinButton()
            }

            val scrollPane = ScrollPane(lobbyList, assets.font175Skin)
            scrollPane.setSize(209f, 239.4f)
            // Horizontal scrolling is off and vertical scrolling is on, so a long list scrolls
            // only up and down.
            scrollPane.setScrollingDisabled(true, false)

            val scrollPaneTable = Table(assets.font175Skin)
            scrollPaneTable.setBounds(5.5f, 94.6f, 209f, 239.4f)
            scrollPaneTable.top()
            scrollPaneTable.left()
            scrollPaneTable.add(scrollPane).top().left().expandY().expandX()
                .size(209f, 239.4f)
            scrollPaneTable
        }

        allActors.add(lobbyTable)
        stageScreen.stage.addActor(lobbyTable)
    }

    private fun updateJoinButton() {
        // Re-evaluated on every click, so a click that leaves no selection disables Join again.
        joinButton.isDisabled = lobbyList.selected == null
    }

    override fun timePassed(delta: Float) {

    }

    private fun getLobbies() {
        beginLoading()
        // Disabled before the request, so a selection from the previous list cannot be joined
        // while new results load.
        joinButton.isDisabled = true
        bscController.getLobbies()
    }

    override fun onShow() {
        // Each show fetches a fresh lobby list.
        getLobbies()
    }


    override fun onHide() {

    }
}
