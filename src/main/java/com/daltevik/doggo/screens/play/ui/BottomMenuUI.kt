/*
 * Builds a fixed bottom bar of six square menu buttons over a dark strip, and keeps a red
 * gift-count badge on the gift button. Each frame, timePassed compares the global gift count with
 * lastGifts. On a change it only asks the shared refresh manager for a refresh, and refresh()
 * rebuilds the badge from lastGifts. The set...Ui methods attach each button's target screen, and
 * those clicks are ignored while current HP is zero or below. The badge is also moved whenever the
 * gift button's x changes, because the table positions its cells only when it lays out.
 */
package com.daltevik.doggo.screens.play.ui

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Stack
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.utils.Align
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.audio.sounds.DoggoSoundEffectsType
import com.daltevik.doggo.audio.sounds.DoggoSounds
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.screens.ColorTextureCache
import com.daltevik.doggo.screens.play.GameScreenState
import com.daltevik.doggo.views.DARKER_GRAY
import com.daltevik.doggo.views.StageScreenUI
import com.daltevik.doggo.views.actor.util.addClickListener
import com.daltevik.doggo.views.actor.util.setBackground
import com.daltevik.doggo.views.actor.util.triggerClicked

/**
 * Side length of each bar button, used both for the Stack size and for its table cell.
 */
const val bottomMenuButtonDimension = 32f
/**
 * Height of the dark background strip drawn behind the buttons.
 */
const val mainBottomMenuHeight = 52f
const val bottomMenuHeight = 72f

private val backgroundColor = DARKER_GRAY

class BottomMenuUI(
    private val gameState: GameScreenState,
) : StageScreenUI(gameState.screen) {

    /**
     * Starts at 0, so gifts already present at construction cause a refresh request, and refresh()
     * draws no badge while this stays 0.
     */
    private var lastGifts = 0
    private var giftLabel: Label = Label("", assets.skin)
    private val itemStack: Stack
    private val equipmentStack: Stack
    private val skillStack: Stack
    private val titleStack: Stack
    private val coinStack: Stack
    private val giftStack: Stack
    /**
     * giftStack.x at the last badge placement, compared each frame to notice the table moving the
     * button.
     */
    private var lastGiftStackLocation = 0f

    init {
        val backgroundImage = Image(ColorTextureCache.getTexture(backgroundColor))
        // The strip is 220 wide, matching the table width, anchored at the bottom-left origin.
        backgroundImage.setBounds(0f, 0f, 220f, mainBottomMenuHeight)
        allActors.add(backgroundImage)

        itemStack = createStack(Image(assets.menuTextures.bagMenuButton))
        skillStack = createStack(Image(assets.menuTextures.skillMenuButton))
        equipmentStack = createStack(Image(assets.menuTextures.armorMenuButton))
        titleStack = createStack(Image(assets.menuTextures.trophyMenuButton))
        coinStack = createStack(Image(assets.menuTextures.coinMenuButton))
        giftStack = createStack(Image(assets.menuTextures.giftMenuButton))

        val bottomTable = Table()
        bottomTable.setPosition(0f, 0f)
        bottomTable.center()
        bottomTable.width = 220f
        bottomTable.height = bottomMenuButtonDimension
        // One row of six 32-wide cells, 192 of the 220 width, centred in the table.
        bottomTable.row().fillX().expandX()
        bottomTable.add(itemStack).width(bottomMenuButtonDimension).height(bottomMenuButtonDimension)
        bottomTable.add(skillStack).width(bottomMenuButtonDimension).height(bottomMenuButtonDimension)
        bottomTable.add(equipmentStack).width(bottomMenuButtonDimension).height(bottomMenuButtonDimension)
        bottomTable.add(titleStack).width(bottomMenuButtonDimension).height(bottomMenuButtonDimension)
        bottomTable.add(giftStack).width(bottomMenuButtonDimension).height(bottomMenuButtonDimension)
        bottomTable.add(coinStack).width(bottomMenuButtonDimension).height(bottomMenuButtonDimension)
        allActors.add(bottomTable)

        // Taken before the table has been laid out, so the first layout changes giftStack.x and
        // triggers a badge reposition.
        lastGiftStackLocation = giftStack.x
        // Picks up gifts that exist already, so the badge appears on the manager's next refresh
        // pass.
        refreshGift()
    }

    override fun refresh() {
        // The old badge leaves both the stage and allActors before being replaced; otherwise the
        // stale label would stay drawn and be re-added on show.
        giftLabel.remove()
        allActors.remove(giftLabel)

        if (lastGifts != 0) {
            giftLabel = Label("$lastGifts", assets.skin)
            // Keeps the badge at least square, e.g. a label 8 wide and 18 tall becomes 18 by 18.
            if (giftLabel.width < giftLabel.height) {
                giftLabel.width = giftLabel.height
            }
            giftLabel.setAlignment(Align.center)
            giftLabel.setBackground(ColorTextureCache.getTexture(Color.RED))
            // Top-right corner of the gift button: a stack at x=100, 32 wide, with an 18-wide
            // badge gives x=114.
            giftLabel.setPosition(
                giftStack.x + giftStack.width - giftLabel.width,
                giftStack.y + giftStack.height - giftLabel.height
            )
            // Forwards the click to the gift button, so tapping the badge opens the same menu.
            giftLabel.addClickListener(stageScreen) {
                giftStack.triggerClicked()
            }

            allActors.add(giftLabel)
            // While hidden, the badge waits in allActors and goes on stage with the rest when
            // shown.
            if (isShowing) {
                stageScreen.stage.addActor(giftLabel)
            }
        }
    }

    private fun refreshGift() {
        // Called every frame, so a refresh is requested only when the count actually changes.
        if (lastGifts == GlobalState.gifts.size) {
            return
        }
        lastGifts = GlobalState.gifts.size

        // The rebuild is deferred to the refresh manager, which holds it back while a full-screen
        // menu is showing.
        gameState.refreshManager.refresh()
    }

    private fun refreshGiftLabelPosition() {
        // The badge size is unchanged here, so only a moved button needs the corner offset
        // reapplied.
        if (lastGiftStackLocation == giftStack.x) {
            return
        }

        lastGiftStackLocation = giftStack.x
        giftLabel.setPosition(
            giftStack.x + giftStack.width - giftLabel.width,
            giftStack.y + giftStack.height - giftLabel.height
        )
    }

    private fun createStack(foreground: Actor): Stack {
        return Stack().apply {
            // Background first, icon on top; this listener only plays the button sound, and the
            // menu action is added separately by menuClickListener.
            add(Image(assets.menuTextures.menuButtonBackground))
            add(foreground)
            setSize(bottomMenuButtonDimension, bottomMenuButtonDimension)
            addClickListener {
                DoggoSounds.playSound(DoggoSoundEffectsType.BUTTON)
            }
        }
    }

    fun setItemsUi(itemsUi: StageScreenUI) {
        menuClickListener(itemStack) { itemsUi.show() }
    }

    fun setTitlesUi(titlesUi: StageScreenUI) {
        menuClickListener(titleStack) { titlesUi.show() }
    }

    fun setEquipmentUi(equipmentUi: StageScreenUI) {
        menuClickListener(equipmentStack) { equipmentUi.show() }
    }

    fun setCoinShopUi(coinShopUi: StageScreenUI) {
        menuClickListener(coinStack) { coinShopUi.show() }
    }

    fun setSkillsUi(skillsUi: StageScreenUI) {
        menuClickListener(skillStack) { skillsUi.show() }
    }

    fun setGiftUi(giftUi: StageScreenUI) {
        menuClickListener(giftStack) { giftUi.show() }
    }

    private fun menuClickListener(actor: Actor, showMenu: () -> Unit) {
        actor.addClickListener(stageScreen) {
            // No menu opens while the player's HP is zero or below.
            if (GlobalState.currentHp <= 0) {
                return@addClickListener
            }
            showMenu()
        }
    }

    override fun onShow() {
        // Layout may have moved the button while this UI was hidden.
        refreshGiftLabelPosition()
    }

    override fun onHide() {}

    override fun timePassed(delta: Float) {
        refreshGift()
        refreshGiftLabelPosition()
    }
}
