/*
 * Builds the equipment screen: a background panel, a title over a stats label, a dimmed portrait
 * of the current doggo, and nine clickable slot icons, one per item category. Each showing
 * rebuilds the icons and stats from GlobalState. Clicking a slot opens an EquipmentListMenuScreen
 * for that category, and that screen's callback rebuilds the icons and stats again. Only one such
 * list is tracked in equipMenu; it gets the time updates, and hiding this menu hides it and then
 * calls parentRefresh.
 */
package com.daltevik.doggo.screens.play.ui.equipment

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Stack
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.utils.Align
import com.daltevik.doggo.calcAttack
import com.daltevik.doggo.calcDefense
import com.daltevik.doggo.calcMagic
import com.daltevik.doggo.calcMaxHp
import com.daltevik.doggo.calcMaxMp
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.audio.sounds.DoggoSoundEffectsType
import com.daltevik.doggo.audio.sounds.DoggoSounds
import com.daltevik.doggo.common.api.game.definitions.doggo.levelingExp
import com.daltevik.doggo.common.api.game.definitions.item.ItemCategory
import com.daltevik.doggo.common.api.game.definitions.item.Stat
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.global.util.getEquipables
import com.daltevik.doggo.screens.ColorTextureCache
import com.daltevik.doggo.screens.menuBackgroundColor
import com.daltevik.doggo.views.StageScreen
import com.daltevik.doggo.views.StageScreenUI
import com.daltevik.doggo.views.actor.compound.createBackButton
import com.daltevik.doggo.views.actor.generic.DoggoLabel
import com.daltevik.doggo.views.actor.util.addClickListener
import com.daltevik.doggo.views.actor.util.setBackground

class EquipmentMenuUI(
    stageScreen: StageScreen,
    private val parentRefresh: () -> Unit
) : StageScreenUI(stageScreen = stageScreen) {

    /**
     * The category list that is open now, or null until a slot is first clicked; it is replaced on
     * the next click, not cleared when it hides.
     */
    private var equipMenu: StageScreenUI? = null
    /**
     * Current slot actors, kept so resetIcons can remove them from both allActors and the stage
     * before it builds new ones; without this, old icons would pile up under the new ones.
     */
    private var icons: List<Actor> = emptyList()
    /**
     * Starts empty and is only filled by updateStatsLabel, so it shows nothing until onShow runs.
     */
    private val statsLabel = DoggoLabel.create(text = "", skin = assets.skin)

    init {
        allActors += Image(ColorTextureCache.getTexture(menuBackgroundColor)).apply {
            setSize(220f, 452f)
        }
        allActors += Table().apply {
            setSize(176f, 67.8f)
            setPosition(22f, 384.2f)
            top()
            row()
            add(DoggoLabel.create("  Equipment", assets.skin).apply { setFontScale(3f) }).colspan(4).align(Align.center)
            row().fillX().expandX()
            // The negative top padding pulls the stats text up toward the title.
            add(statsLabel).padTop(-5f)
        }
        allActors += Stack().apply {
            // The portrait texture is looked up by the doggo's type, then by its color; the 75%
            // alpha background image stacked above it dims it so the slot icons stand out.
            add(Image(assets.doggos[GlobalState.doggo.type]?.get(GlobalState.doggo.color)).apply { setSize(198f, 198f) })
            add(Image(ColorTextureCache.getTexture(color = menuBackgroundColor, alpha = .75f)).apply { setSize(198f, 198f) })
            setBounds(11f, 108f, 198f, 198f)
        }
        createBackButton()
    }

    /**
     * Shows experience as current over levelingExp(level), so level 3 with 40 exp reads "Exp: 40/"
     * followed by levelingExp(3); the five stat lines come from the calc functions and are
     * recomputed on every call.
     */
    private fun updateStatsLabel() {
        val hp = calcMaxHp()
        val mp = calcMaxMp()
        val atk = calcAttack()
        val mag = calcMagic()
        val def = calcDefense()
        statsLabel.setText(
            "Level: ${GlobalState.doggo.level}\n" +
            "Exp: ${GlobalState.doggo.experience}/${levelingExp(GlobalState.doggo.level)}" +
            "\n\n${Stat.HP.display}: $hp\n${Stat.MP.display}: $mp\n${Stat.ATTACK.display}: $atk\n${Stat.MAGIC.display}: $mag\n${Stat.DEFENSE.display}: $def"
        )
    }

    /**
     * Turns equippedIds into items in list order, dropping ids with no matching equipable, and
     * then takes the first one in the requested category; if two items share a category, only the
     * earlier id is shown.
     */
    private fun createEquipmentIcon(category: ItemCategory, emptyTexture: Texture): Actor {
        val allEquipableItems = GlobalState.doggo.getEquipables()
        // First equipped item of this category, if any
        val equipable = GlobalState.doggo.equippedIds
            .mapNotNull { id -> allEquipableItems.find { it.id() == id } }
            .find { it.type().category == category }
        // An empty slot shows the category's placeholder texture, with the category name wrapped
        // and centered over a half-transparent dark gray.
        return if (equipable == null) {
            Stack().apply {
                add(Image(emptyTexture))
                add(
                    Label(category.display, assets.skin).apply {
                        wrap = true
                        setAlignment(Align.center)
                        setBackground(ColorTextureCache.getTexture(color = Color.DARK_GRAY, alpha = .5f))
                    }
                )
            }
        } else {
            // A filled slot stacks the item's description texture on the generic empty equipment
            // frame.
            Stack().apply {
                add(Image(assets.menuTextures.emptyEquipment))
                add(Image(assets.getEquipableDescriptionTexture(equipable)))
            }
        }.apply {
            // Both kinds of icon are 32 by 32 and share the same click handler.
            setSize(32f, 32f)
            addClickListener {
                DoggoSounds.playSound(DoggoSoundEffectsType.BUTTON)
                // Hides any list that is already open, so equipMenu always refers to the only
                // visible one.
                equipMenu?.hide()
                // The list decides when to call this callback; each call rebuilds all icons, so
                // slots stay in step with equippedIds.
                EquipmentListMenuScreen(stageScreen = stageScreen, equipCategory = category) {
                    resetIcons()
                    updateStatsLabel()
                }.also {
                    it.show()
                    equipMenu = it
                }
            }
        }
    }

    private fun resetIcons() {
        icons.forEach {
            allActors -= it
            it.remove()
        }
        // Each skin slot sits beside its base slot and uses the same empty texture, e.g. helmet at
        // x 121 and helmet skin at x 153, exactly one 32-pixel icon width apart.
        icons = listOf(
            createEquipmentIcon(ItemCategory.HELMET, assets.menuTextures.emptyHelmet).apply { setPosition(121f, 287f) },
            createEquipmentIcon(ItemCategory.HELMET_SKIN, assets.menuTextures.emptyHelmet).apply { setPosition(153f, 287f) },
            createEquipmentIcon(ItemCategory.WEAPON, assets.menuTextures.emptyWeapon).apply { setPosition(165f, 161f) },
            createEquipmentIcon(ItemCategory.WEAPON_SKIN, assets.menuTextures.emptyWeapon).apply { setPosition(165f, 129f) },
            createEquipmentIcon(category = ItemCategory.ARMOR, emptyTexture = assets.menuTextures.emptyArmor).apply { setPosition(44f, 161f) },
            createEquipmentIcon(category = ItemCategory.ARMOR_SKIN, emptyTexture = assets.menuTextures.emptyArmor).apply { setPosition(76f, 161f) },
            createEquipmentIcon(category = ItemCategory.RING, emptyTexture = assets.menuTextures.emptyCollar).apply { setPosition(110f, 211.40001f) },
            createEquipmentIcon(category = ItemCategory.RING_SKIN, emptyTexture = assets.menuTextures.emptyCollar).apply { setPosition(142f, 211.40001f) },
            createEquipmentIcon(ItemCategory.PET, assets.menuTextures.emptyPet).apply { setPosition(14f, 249.20001f) },
        )
        // Each new icon goes both into allActors and straight onto the stage, matching the two
        // removals above.
        icons.forEach {
            allActors += it
            stageScreen.stage.addActor(it)
        }
    }

    override fun onShow() {
        resetIcons()
        updateStatsLabel()
    }

    /**
     * Closes the open category list first, then lets the parent refresh after the equipment may
     * have changed.
     */
    override fun onHide() {
        equipMenu?.hide()
        parentRefresh()
    }

    override fun timePassed(delta: Float) {
        equipMenu?.timePassed(delta)
    }
}
