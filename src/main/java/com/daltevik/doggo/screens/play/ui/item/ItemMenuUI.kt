/*
 * A tabbed inventory screen with a title, an item count and one icon button per ItemTableType that
 * switches between five list sub-menus. Clicking a button hides every sub-menu, shows the chosen
 * one, recolors the button backgrounds and updates the title and count. Sub-menus call doRefresh
 * after they change items, which updates the gold and count labels. onShow selects the Use tab,
 * and onHide hides every sub-menu, clears the selection and calls parentRefresh, so each show
 * starts again on Use.
 */
package com.daltevik.doggo.screens.play.ui.item

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Stack
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.utils.Align
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.audio.sounds.DoggoSoundEffectsType
import com.daltevik.doggo.audio.sounds.DoggoSounds
import com.daltevik.doggo.common.api.game.definitions.item.ItemType
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.screens.ColorTextureCache
import com.daltevik.doggo.screens.menuBackgroundColor
import com.daltevik.doggo.screens.play.GameScreenState
import com.daltevik.doggo.screens.play.ui.item.equip.ItemEquipListMenu
import com.daltevik.doggo.screens.play.ui.item.menutype.BagItemMenuType
import com.daltevik.doggo.screens.play.ui.item.menutype.ItemMenuType
import com.daltevik.doggo.screens.play.ui.item.use.ItemMiscListMenu
import com.daltevik.doggo.screens.play.ui.item.use.ItemUseListMenu
import com.daltevik.doggo.views.StageScreenUI
import com.daltevik.doggo.views.actor.compound.CoinsButton
import com.daltevik.doggo.views.actor.compound.GoldLabel
import com.daltevik.doggo.views.actor.compound.createBackButton
import com.daltevik.doggo.views.actor.generic.DoggoLabel
import com.daltevik.doggo.views.actor.util.addClickListener
import com.daltevik.doggo.views.actor.util.triggerClicked

/**
 * itemMenuType sets the title and is passed to every sub-menu; parentRefresh runs each time this
 * menu hides.
 */
class ItemMenuUI(gameState: GameScreenState, private val itemMenuType: ItemMenuType, private val parentRefresh: () -> Unit): StageScreenUI(gameState.screen) {
    private val goldLabel: GoldLabel

    // item count label
    private val itemCountLabel = DoggoLabel.create(" ", assets.skin)

    private val coinsButton: CoinsButton

    /**
     * One sub-menu per tab; weapon, armor and pet share ItemEquipListMenu with different table
     * types.
     */
    private val itemMenuUis: Map<ItemTableType, StageScreenUI>
    /**
     * Null while no tab is selected, which makes the item count read 0/0.
     */
    private var currentTableType: ItemTableType? = null

    private val menuBackgrounds: Map<ItemTableType, Image>

    private val menuStackButtons: Map<ItemTableType, Stack>

    /**
     * Bag menus title each tab by its display name, e.g. Weapon Bag; other menu types use one
     * title for all tabs.
     */
    private fun title(tableType: ItemTableType) = when (itemMenuType) {
        is BagItemMenuType -> "${tableType.display} Bag"
        else -> itemMenuType.bagMenuTitle
    }

    /**
     * Starts with the Use title because onShow selects the Use tab first.
     */
    private val titleLabel = DoggoLabel.create(title(ItemTableType.USE), assets.skin).apply {
        setFontScale(3f)
    }

    private fun createItemTableButtonStack(tableType: ItemTableType, foreground: Actor): Stack {
        return Stack().apply {
            // Reads menuBackgrounds, so the init block must build that map before creating these
            // buttons.
            add(menuBackgrounds[tableType])
            add(foreground)
            setWidth(32f)
            setHeight(32f)
            addClickListener(stageScreen) {
                DoggoSounds.playSound(DoggoSoundEffectsType.BUTTON)
                // A click on the selected tab only plays the sound, which is why onHide resets
                // currentTableType.
                if (currentTableType == tableType)
                    return@addClickListener

                titleLabel.setText(title(tableType))

                // Hiding all sub-menus first leaves only the chosen one visible.
                itemMenuUis.values.forEach { it.hide() }
                itemMenuUis[tableType]?.show()

                menuBackgrounds.values.forEach {
                    it.color = unselectedColor
                }

                menuBackgrounds[tableType]?.color = selectedColor

                currentTableType = tableType

                refreshItemCountLabel()
            }
        }
    }

    private fun refreshItemCountLabel() {
        val player = GlobalState.doggo

        // Reads the live collections of GlobalState.doggo, so it reflects changes made by
        // sub-menus; e.g. 3 weapons with a limit of 20 shows 3/20.
        val currentCount = when (currentTableType) {
            ItemTableType.USE -> player.useItems.size
            ItemTableType.WEAPON -> player.weapons.size
            ItemTableType.ARMOR -> player.armors.size
            ItemTableType.MISC -> player.miscItems.size
            ItemTableType.PET -> player.pets.size
            null -> 0
        }

        val maxCount = when (currentTableType) {
            ItemTableType.USE -> player.maxUseItems
            ItemTableType.WEAPON -> player.maxWeaponItems
            ItemTableType.ARMOR -> player.maxArmorItems
            ItemTableType.MISC -> player.maxMiscItems
            ItemTableType.PET -> player.maxPets
            null -> 0
        }

        itemCountLabel.setText("$currentCount/$maxCount")
    }

    private fun refreshGoldLabel() {
        coinsButton.updateLabel()
        goldLabel.updateLabel()
    }

    /**
     * Given to each sub-menu as its refresh callback.
     */
    private fun doRefresh() {
        refreshGoldLabel()
        refreshItemCountLabel()
    }

    init {
        goldLabel = GoldLabel()

        // Added first, so it is drawn behind every other actor.
        val backgroundImage = Image(ColorTextureCache.getTexture(menuBackgroundColor)).apply {
            setSize(220f, 452f)
        }
        allActors.add(backgroundImage)

        coinsButton = CoinsButton(stageScreen, this)

        allActors.add(goldLabel)

        itemMenuUis = mapOf(
            ItemTableType.USE to ItemUseListMenu(stageScreen, this, itemMenuType) { doRefresh() },
            ItemTableType.WEAPON to ItemEquipListMenu(stageScreen, this, itemMenuType, ItemTableType.WEAPON) { doRefresh() },
            ItemTableType.ARMOR to ItemEquipListMenu(stageScreen, this, itemMenuType, ItemTableType.ARMOR) { doRefresh() },
            ItemTableType.MISC to ItemMiscListMenu(stageScreen, this, itemMenuType) { doRefresh() },
            ItemTableType.PET to ItemEquipListMenu(stageScreen, this, itemMenuType, ItemTableType.PET) { doRefresh() }
        )

        // One background per ItemTableType; its tint marks which tab is selected.
        menuBackgrounds = ItemTableType.entries.associateWith {
            Image(assets.menuTextures.menuButtonBackground)
        }

        menuStackButtons = mapOf(
            ItemTableType.USE to createItemTableButtonStack(ItemTableType.USE, Image(assets.menuTextures.potionMenuButton)),
            ItemTableType.WEAPON to createItemTableButtonStack(ItemTableType.WEAPON, Image(assets.menuTextures.swordMenuButton)),
            ItemTableType.ARMOR to createItemTableButtonStack(ItemTableType.ARMOR, Image(assets.menuTextures.armorMenuButton)),
            ItemTableType.MISC to createItemTableButtonStack(ItemTableType.MISC, Image(assets.getDescriptionTexture(ItemType.SLIME_GEL))),
            ItemTableType.PET to createItemTableButtonStack(ItemTableType.PET, Image(assets.menuTextures.petMenuButton)),
        )

        val labelTable = Table().apply {
            setSize(176f, 45.2f)
            setPosition(22f, 384.2f)
            top()

            // Spanning as many columns as there are buttons centers the title and count over the
            // button row.
            row(); this.add(titleLabel).align(Align.center).colspan(menuStackButtons.size)
            // Negative top padding pulls the count up toward the title.
            row(); this.add(itemCountLabel).colspan(menuStackButtons.size).padTop(-6f).align(Align.center)
            row().height(32f)
            menuStackButtons.values.forEach {
                this.add(it).pad(5f).width(32f).padTop(1f)
            }
        }

        allActors.add(labelTable)
    }

    private val backButton = createBackButton()

    override fun onShow() {
        // A simulated click reuses the tab-switch logic, selecting Use and refreshing the count.
        menuStackButtons[ItemTableType.USE]?.triggerClicked()

        refreshGoldLabel()
    }

    override fun onHide() {
        // parentRefresh runs before the sub-menus are hidden.
        parentRefresh()
        itemMenuUis.values.forEach {
            it.hide()
        }
        // Clearing the selection lets the next onShow's Use click pass the same-tab check.
        currentTableType = null
    }

    /**
     * Frame time goes to every sub-menu, hidden ones included.
     */
    override fun timePassed(delta: Float) {
        itemMenuUis.values.forEach {
            it.timePassed(delta)
        }
    }
}

/**
 * Tints for the tab button backgrounds: gray when unselected, green for the current tab.
 */
val unselectedColor = Color.LIGHT_GRAY!!
val selectedColor = Color.GREEN!!


const val itemTableWidth = 209f
const val itemTableHeight = 239.4f
const val itemTableXPosition = 5.5f
const val itemTableYPosition: Float = 94.6f
