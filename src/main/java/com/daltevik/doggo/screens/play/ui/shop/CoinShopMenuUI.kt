/*
 * Shop screen with a row of six category tabs over a background, plus coin and gold displays and a
 * back button. Each tab is a Stack made of a tinted background and an icon. Clicking a tab hides
 * the current sub-menu, builds and shows a new one, stores it in menuTable and highlights only
 * that tab. Showing the screen opens the weapon tab and refreshes both labels. Hiding it hides the
 * sub-menu and calls parentRefresh, unless disableParentRefresh ran since the last show. Time
 * updates go to the open sub-menu.
 */
package com.daltevik.doggo.screens.play.ui.shop

import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Stack
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.utils.Align
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.audio.sounds.DoggoSoundEffectsType
import com.daltevik.doggo.audio.sounds.DoggoSounds
import com.daltevik.doggo.common.api.game.definitions.item.ItemCategory
import com.daltevik.doggo.screens.ColorTextureCache
import com.daltevik.doggo.screens.menuBackgroundColor
import com.daltevik.doggo.screens.play.ui.item.selectedColor
import com.daltevik.doggo.screens.play.ui.item.unselectedColor
import com.daltevik.doggo.screens.play.ui.shop.bag.CoinShopBagListMenu
import com.daltevik.doggo.views.StageScreen
import com.daltevik.doggo.views.StageScreenUI
import com.daltevik.doggo.views.actor.compound.CoinsButton
import com.daltevik.doggo.views.actor.compound.GoldLabel
import com.daltevik.doggo.views.actor.compound.createBackButton
import com.daltevik.doggo.views.actor.generic.DoggoLabel
import com.daltevik.doggo.views.actor.util.addClickListener
import com.daltevik.doggo.views.actor.util.triggerClicked

class CoinShopMenuUI(stageScreen: StageScreen, private val parentRefresh: () -> Unit): StageScreenUI(stageScreen) {

    /**
     * Null until the first tab click, then replaced by the new sub-menu on each click.
     */
    private var menuTable: StageScreenUI? = null
    /**
     * Reset to true on every show, so disableParentRefresh affects only the next hide.
     */
    private var runParentRefresh = true

    /**
     * Built before init runs. The click handlers read coinsButton only when a tab is clicked, and
     * by then init has assigned it.
     */
    private val menuStack = mapOf<CoinShopType, Stack>(
        CoinShopType.WEAPON to createCategoryStack(assets.menuTextures.swordMenuButton, ItemCategory.WEAPON_SKIN),
        CoinShopType.HELMET to createCategoryStack(assets.menuTextures.helmetMenuButton, ItemCategory.HELMET_SKIN),
        CoinShopType.ARMOR to createCategoryStack(assets.menuTextures.armorMenuButton, ItemCategory.ARMOR_SKIN),
        CoinShopType.COLLAR to createCategoryStack(assets.menuTextures.collarMenuButton, ItemCategory.RING_SKIN),
        CoinShopType.USE to createCategoryStack(assets.menuTextures.potionMenuButton, ItemCategory.USE),
        CoinShopType.BAG to createBagStack()
    )
    /**
     * Created in init with this UI as its parent. Unlike goldLabel, it is not added to allActors
     * here.
     */
    private val coinsButton: CoinsButton
    private val goldLabel: GoldLabel

    init {
        val menuBackground = Image(ColorTextureCache.getTexture(menuBackgroundColor))
        // The background is 220 by 452. The tab table sits at y 384.2 with height 67.8, so its top
        // meets the background top at 452. At x 22 with width 176 it leaves 22 on each side.
        menuBackground.setSize(220f, 452f)
        allActors.add(menuBackground)

        val menuStackTable = Table()
        menuStackTable.setSize(176f, 67.8f)
        menuStackTable.setPosition(22f, 384.2f)
        menuStackTable.top()

        menuStackTable.row()
        // The title spans one column per tab, six in all, so it sits centred over the tab row.
        menuStackTable.add(DoggoLabel.create("Shop", assets.skin).apply { this.setFontScale(3f) }).align(Align.center).colspan(shopStackOrder.size)
        menuStackTable.row()
        // A blank label row puts space between the title and the tabs.
        menuStackTable.add(Label(" ", assets.skin))
        menuStackTable.row().height(32f)
        // Tabs are laid out in shopStackOrder rather than map order. Each one is 32 wide with 1 of
        // padding.
        for(type in shopStackOrder)
        {
            menuStackTable.add(menuStack[type]).pad(1f).width(32f)
        }
        allActors.add(menuStackTable)

        coinsButton = CoinsButton(stageScreen, this)
        goldLabel = GoldLabel()
        allActors.add(goldLabel)
        this.createBackButton()
    }

    fun setCategory(type: CoinShopType)
    {
        // Simulates a click on the tab, which sets the sub-menu exactly as a user click would.
        // Every CoinShopType has a stack, so the null case does not occur.
        menuStack[type]?.triggerClicked()
    }
    private fun createStackBackground() = Image(assets.menuTextures.menuButtonBackground)
    private fun createStack(texture: Texture, createMenuScreen: ()-> StageScreenUI): Stack{
        val stackBackground = createStackBackground()
        val stack = Stack()
        stack.add(stackBackground)
        stack.add(Image(texture))
        stack.setSize(32f, 32f)
        stack.addClickListener(stageScreen){
            DoggoSounds.playSound(DoggoSoundEffectsType.BUTTON)
            // The old sub-menu is hidden before it is replaced, so only one is open at a time.
            menuTable?.hide()
            menuTable = createMenuScreen()
            // All backgrounds are reset and then this one is tinted, which leaves exactly one tab
            // highlighted.
            stackBackgrounds.forEach { it.color = unselectedColor }
            stackBackground.color = selectedColor
        }
        return stack
    }
    private fun createBagStack(): Stack = createStack(assets.menuTextures.bagMenuButton){
        // The bag menu gets a callback that updates the coin button label.
        val menu = CoinShopBagListMenu(stageScreen, this) {
            coinsButton.updateLabel()
        }
        menu.show()
        menu
    }
    /**
     * The factory builds and shows the menu, then returns it so createStack can store it in
     * menuTable.
     */
    private fun createCategoryStack(texture: Texture, category: ItemCategory) = createStack(texture) {
        val ui = createMenuTable(category)
        ui.show()
        ui
    }
    private fun createMenuTable(category: ItemCategory): StageScreenUI{
        // This UI is passed twice: once as the parent UI, and once as the coin shop that the
        // no-space dialog reopens on the BAG tab.
        return CoinShopListMenu(stageScreen, this, category, this) {
            coinsButton.updateLabel()
        }
    }

    /**
     * Relies on each stack's first child being its background, which createStack adds first. The
     * list is recomputed on every access.
     */
    private val stackBackgrounds: List<Image>
        get() = menuStack.values.map { it.getChild(0) as Image}

    fun disableParentRefresh()
    {
        runParentRefresh = false
    }

    override fun onShow() {
        runParentRefresh = true
        // Opening on the weapon tab happens through a simulated click, which also plays the button
        // sound.
        menuStack[CoinShopType.WEAPON]?.triggerClicked()
        coinsButton.updateLabel()
        goldLabel.updateLabel()
    }
    override fun onHide() {
        menuTable?.hide()
        // parentRefresh is skipped only when disableParentRefresh ran after the last show.
        if(runParentRefresh) parentRefresh()
    }
    override fun timePassed(delta: Float) {
        menuTable?.timePassed(delta)
    }
}
