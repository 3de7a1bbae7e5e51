/*
 * Shows a titled overlay menu in one of two forms. The first is the full panel in menu. The second
 * is a "hidden" set in hiddenMenu: a dim layer, a Show button and a revive message. setButtons
 * fills a table with the caller's buttons, blank padding rows, an optional logout button, and then
 * either a back button or a Hide button. onShow registers both sets. It shows the menu at once
 * when delay is 0; otherwise timePassed counts the delay down and shows it once the value drops
 * below zero. setButtons must run before onShow, because onShow copies menu into allActors.
 */
package com.daltevik.doggo.screens.play.ui

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.utils.Align
import com.daltevik.bsc.websocket.webSocketClient
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.multiplayer.MultiplayerLobby
import com.daltevik.doggo.screens.ColorTextureCache
import com.daltevik.doggo.screens.menu.MenuScreen
import com.daltevik.doggo.screens.menu.const_.MenuScreenEntry
import com.daltevik.doggo.screens.play.GameScreenState
import com.daltevik.doggo.views.StageScreen
import com.daltevik.doggo.views.StageScreenUI
import com.daltevik.doggo.views.actor.compound.createBackButton
import com.daltevik.doggo.views.actor.generic.DoggoLabel
import com.daltevik.doggo.views.actor.generic.DoggoTextButton
import com.daltevik.doggo.views.actor.util.addClickListener
import com.daltevik.doggo.views.actor.util.positionScreenCenter

open class ButtonsMenu(
    private val title: String,
    stageScreen: StageScreen,
    private var delay: Float = 0f,
    private val frontUi: List<StageScreenUI> = listOf(),
    private val onBack: () -> Unit = {},
) : StageScreenUI(stageScreen) {

    // Set only when setButtons adds a Hide button, and used by showMenu to start a multiplayer
    // session on the hidden set.
    private var isDeadMenu = false
    // Actors of the open menu; protected so subclasses can append their own.
    protected val menu: MutableList<Actor> = ArrayList()
    // Shown in place of menu when the player hides a dead menu; Show swaps back.
    private val hiddenMenu: List<Actor>

    init {
        val image = Image(assets.menuTextures.menuA)
        image.setBounds(0f, 0f, 220f, 452f)
        menu.add(image)

        val grey = ColorTextureCache.getTexture(Color.GRAY, alpha = 0.35f)
        val backGround = Image(grey)
        backGround.setSize(220f, 452f)

        val showMenu = DoggoTextButton("Show", assets.skin)
        showMenu.label.setFontScale(1.4f)
        showMenu.pack()
        // Top-left placement: 5 from the left and 25 below the top of the 452-high panel.
        showMenu.setPosition(5f, 452f - showMenu.height - 25f)
        // Widened after pack and after positioning, so the button grows to the right.
        showMenu.width *= 1.2f
        showMenu.addClickListener(stageScreen) {
            hiddenMenu.forEach { it.remove() }
            menu.forEach {
                stageScreen.stage.addActor(it)
            }
            frontUi.forEach { it.toFront() }
        }

        // The text is fixed at construction. It appears only with an active websocket and more
        // than one lobby member, and is empty otherwise.
        val deadLabel = DoggoLabel.create(
            if (webSocketClient.isActive() && MultiplayerLobby.members.size > 1) {
                "Waiting to be revived\nby party member..."
            } else {
                ""
            },
            assets.font175Skin
        )
        deadLabel.positionScreenCenter()

        hiddenMenu = listOf(backGround, showMenu, deadLabel)
    }
    fun setButtons(
        buttons: List<Actor>,
        showBackButton: Boolean = true,
        space: Boolean = true,
        state: GameScreenState? = null,
        logoutText: String = "Logout",
        isDeadMenu: Boolean = false,
    ) {
        val table = Table()
        // Sits inside the 220-wide panel with 33 on each side, from y 90.4 up to 361.6.
        table.setBounds(33f, 90.4f, 154f, 271.2f)
        table.top()
        table.row().expandX().fillX()

        val labelTitle = DoggoLabel.create(title, assets.skin)
        labelTitle.setAlignment(Align.center)
        labelTitle.setWrap(true)
        labelTitle.setFontScale(2f)
        table.add(labelTitle)

        table.row()
        table.add(Label(" ", assets.skin))

        // Row budget: each button takes one slot and each spacer another.
        var emptyActionsLeft = 10
        buttons.forEach {
            table.row().fill().expandX()
            table.add(it)
            emptyActionsLeft--
            if (space) {
                // blank row as spacing between buttons
                table.row()
                table.add(Label(" ", assets.skin))
                emptyActionsLeft--
            }
        }

        // Together with the next loop, this pads until one slot remains. Three spaced buttons
        // leave 4, so three blank rows are added. Over-full lists go below zero and get no
        // padding.
        while (emptyActionsLeft > 3 || (state == null && emptyActionsLeft > 1)) {
            table.row()
            table.add(Label(" ", assets.skin))
            emptyActionsLeft--
        }

        while (emptyActionsLeft > 1) {
            table.row()
            table.add(Label(" ", assets.skin))
            emptyActionsLeft--
        }

        // A logout button is added only when a game state is supplied.
        if (state != null) {
            table.row().fill().expandX()
            val logoutButton = DoggoTextButton(logoutText, assets.font14Skin)
            logoutButton.addClickListener(stageScreen) {
                // In a multiplayer session, logout first asks for confirmation, worded by whether
                // this player hosts; logout runs only from the dialog's callback.
                if (webSocketClient.isActive()) {
                    state.screen.showDialogUi(
                        if (MultiplayerLobby.isHost) assets.copy.disbandTheParty else assets.copy.leaveTheParty,
                        yesno = true,
                        callback = { logout(state) }
                    )
                } else {
                    logout(state)
                }
            }
            table.add(logoutButton)
        }

        menu.add(table)

        // The back button takes precedence; the Hide button is built only when there is no back
        // button and isDeadMenu is true.
        if (showBackButton) {
            menu.add(createBackButton(false) {
                onBack()
            })
        } else if (isDeadMenu) {
            this.isDeadMenu = true
            val hideMenu = DoggoTextButton("Hide", assets.skin)
            hideMenu.label.setFontScale(1.4f)
            hideMenu.pack()
            hideMenu.setPosition(5f, 452f - hideMenu.height - 25f)
            hideMenu.width *= 1.2f
            hideMenu.addClickListener(stageScreen) {
                // Swaps the full menu for the hidden set; the Show button in init does the
                // reverse.
                menu.forEach { it.remove() }
                hiddenMenu.forEach { stageScreen.stage.addActor(it) }
                frontUi.forEach { it.toFront() }
            }
            menu.add(hideMenu)
        }
    }

    private fun logout(state: GameScreenState) {
        // Ends the websocket session and clears the lobby before switching to the start menu.
        webSocketClient.endWebSocket()
        MultiplayerLobby.clear()
        state.screen.nextScreen(MenuScreen(state.game, MenuScreenEntry.START))
    }

    override fun onShow() {
        // Both sets join allActors so that hiding removes whichever one is on the stage.
        allActors.addAll(menu)
        allActors.addAll(hiddenMenu)
        if (delay == 0f) {
            // -1 stops timePassed from showing the menu a second time.
            delay = -1f
            showMenu()
        }
    }

    private fun showMenu() {
        (if (webSocketClient.isActive() && isDeadMenu) hiddenMenu else menu).forEach {
            stageScreen.stage.addActor(it)
        }
        frontUi.forEach { it.toFront() }
    }

    override fun timePassed(delta: Float) {
        // A negative delay means the menu was already shown or cancelled.
        if (delay < 0f) {
            return
        }

        // With delay 0.5 and frames of 0.3, the second frame leaves -0.1 and shows the menu once.
        delay -= delta
        if (delay < 0f) {
            showMenu()
        }
    }

    override fun onHide() {
        endLoading()
    }

    override fun hide() {
        super.hide()

        // Cancels a pending delayed show, so a menu hidden during its delay does not pop up later.
        delay = -1f
    }
}
