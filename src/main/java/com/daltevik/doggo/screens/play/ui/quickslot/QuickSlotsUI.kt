/*
 * Builds the play screen's row of quick-slot buttons plus a trailing remove button, and turns taps
 * into item use, skill activation or menus for filling and clearing slots. refresh() throws away
 * the previous table and rebuilds every button from GlobalState.doggo.quickSlots; the use
 * controller and the menus it opens call refresh back after a change, so counts and icons stay
 * current. timePassed forwards frame time to the last-opened menus and to a flashing box that
 * marks the First Aid slot for players at level 4 or below when HP is low.
 */
package com.daltevik.doggo.screens.play.ui.quickslot

import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.audio.sounds.DoggoSoundEffectsType
import com.daltevik.doggo.audio.sounds.DoggoSounds
import com.daltevik.doggo.common.api.game.definitions.settings.QuickSlot
import com.daltevik.doggo.common.api.game.definitions.skill.Skill
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.screens.ColorTextureCache
import com.daltevik.doggo.screens.menuBackgroundColor
import com.daltevik.doggo.screens.play.GameScreenState
import com.daltevik.doggo.screens.play.LowHpChecker
import com.daltevik.doggo.screens.play.skill.activation.magicSkillActivationList
import com.daltevik.doggo.screens.play.skill.activation.weaponSkillActivationList
import com.daltevik.doggo.screens.play.ui.ButtonsMenu
import com.daltevik.doggo.screens.play.ui.item.use.itemUseDisabled
import com.daltevik.doggo.screens.play.ui.quickslot.controller.QuickSlotsUseController
import com.daltevik.doggo.views.StageScreenUI
import com.daltevik.doggo.views.actor.Bounds
import com.daltevik.doggo.views.actor.compound.FlashingBox
import com.daltevik.doggo.views.actor.generic.CenteredStack
import com.daltevik.doggo.views.actor.util.addClickListener
import com.daltevik.doggo.views.actor.util.stagePosition

class QuickSlotsUI(
    private val state : GameScreenState
) : StageScreenUI(state.screen) {

    companion object {
        /**
         * Shared by the slot stacks, their icons and overlays, and the flashing box bounds, so the
         * highlight matches a slot's size.
         */
        const val QUICK_SLOT_SIZE = 20f
    }

    /**
     * The callback rebuilds the row after an item is used, which updates the "xN" count labels.
     */
    private val controller = QuickSlotsUseController(state) {
        refresh()
    }

    /**
     * Starts as an empty Table, so the first refresh can remove it without a null check.
     */
    private var quickSlots : Table = Table()

    /**
     * Only the latest menu of each kind is kept; opening another replaces the reference, and the
     * earlier one stops getting timePassed from here.
     */
    private var quickSlotMenu : QuickSlotListMenuScreen? = null
    private var removeQuickSlotMenu : ButtonsMenu? = null
    private var useSkillButtonMenu : ButtonsMenu? = null

    /**
     * Stays null unless refresh found a First Aid slot for a player at level 4 or below.
     */
    private var lowHpIndicator : FlashingBox? = null

    override fun onShow() {
        refresh()
    }

    override fun onHide() {
    }

    private val lowHpChecker = LowHpChecker()

    override fun timePassed(delta: Float) {
        quickSlotMenu?.timePassed(delta)
        removeQuickSlotMenu?.timePassed(delta)
        useSkillButtonMenu?.timePassed(delta)

        lowHpIndicator?.timePassed(delta)
        // The check runs every frame, so show() is called again on each frame while HP stays low.
        if(lowHpChecker.checkHpLow()) lowHpIndicator?.show()
    }

    override fun refresh() {
        // The old table must leave both the stage and allActors, or each refresh would stack
        // another row on top.
        quickSlots.remove()
        allActors.remove(quickSlots)

        // Each index maps to a stored slot or null; a null slot becomes an empty "+" button.
        val buttons = (0 until maxQuickSlots).map {
            createButton(
                it,
                GlobalState.doggo.quickSlots[it]
            )
        }

        val removeButton = createRemoveButton()

        val result = Table()
        result.top()
        // The height is taken from buttons[0], so maxQuickSlots must be at least 1, or this
        // throws.
        result.setBounds(
            0f,
            32f,
            220f,
            buttons[0].height
        )
        result.row().expandX()

        buttons.forEach { result.add(it) }
        result.add(removeButton)

        allActors.add(result)
        stageScreen.stage.addActor(result)
        // Lays out the cells now, so the First Aid button has its final position before
        // stagePosition reads it below.
        result.validate()

        quickSlots = result

        // Low-level players get a flashing hint on the First Aid quick slot
        var firstAidIndex : Int? = null
        if(GlobalState.doggo.level <= 4) {
            // firstOrNull picks the lowest index, so with two First Aid slots only the first is
            // highlighted.
            firstAidIndex = (0 until maxQuickSlots)
                .firstOrNull {
                    GlobalState.doggo.quickSlots[it]?.skill == Skill.FIRST_AID
                }
        }

        val firstAidActor = firstAidIndex?.let {
            buttons[it]
        }

        // The button's stage position is computed twice, once for x and once for y, and the box is
        // sized to one slot.
        lowHpIndicator = firstAidActor?.let {
            FlashingBox(
                stageScreen,
                Bounds(
                    firstAidActor.stagePosition(
                        Vector2(
                            result.x,
                            result.y,
                        )
                    ).let {
                        it.x
                    },
                    firstAidActor.stagePosition(
                        Vector2(
                            result.x,
                            result.y,
                        )
                    ).let {
                        it.y
                    },
                    QUICK_SLOT_SIZE,
                    QUICK_SLOT_SIZE
                ),
                times = 7
            )
        }
    }


    private fun createRemoveButton() : Actor {
        val image = Image(assets.menuTextures.quickMenuButtonBackground)
        val stack = CenteredStack()
        stack.setSize(QUICK_SLOT_SIZE, QUICK_SLOT_SIZE)
        stack.add(image)
        stack.add(Label("-", assets.skin))

        stack.addClickListener {
            // Taps are ignored with no sound while the player has no HP.
            if(GlobalState.currentHp <= 0) return@addClickListener
            DoggoSounds.playSound(DoggoSoundEffectsType.BUTTON)

            val screen = QuickSlotRemoveMenu(
                state
            ) { refresh() }
            screen.show()

            removeQuickSlotMenu = screen
        }
        return stack
    }

    private fun createButton(index : Int, config : QuickSlot?) : Actor {
        val stack = CenteredStack()
        stack.setSize(QUICK_SLOT_SIZE, QUICK_SLOT_SIZE)
        stack.add(Image(assets.menuTextures.quickMenuButtonBackground))

        // An item takes priority over a skill when a slot has both; a skill with no icon falls
        // back to the question-mark texture.
        if(config?.itemType != null || config?.skill != null) {
            val texture : Texture =
                if(config.itemType != null) {
                    assets.getDescriptionTexture(config.itemType)
                }
                else {
                     assets.skillIconTextures[config.skill] ?: assets.questionMarkIcon
                }

            val icon = Image(texture)
            icon.setSize(
                QUICK_SLOT_SIZE,
                QUICK_SLOT_SIZE
            )
            stack.add(icon)

            // Added after the icon, the 40% translucent layer is drawn above it and below the
            // count label added next.
            val overlay = Image(
                ColorTextureCache.getTexture(
                    color = menuBackgroundColor,
                    alpha = 0.4f
                )
            )
            overlay.setSize(
                QUICK_SLOT_SIZE,
                QUICK_SLOT_SIZE
            )
            stack.add(overlay)

            if(config.itemType != null) {
                // The count comes from the first matching useItems entry; if none exists, it shows
                // "x0".
                val useItem = GlobalState.doggo.useItems.firstOrNull { it.type == config.itemType }
                stack.add(
                    Label("x${useItem?.amount ?: 0}", assets.skin)
                )
            }
        }
        else {
            stack.add(Label("+", assets.skin))
        }

        // config is captured when the button is built, so what a tap does changes only after the
        // next refresh.
        stack.addClickListener {
            if(GlobalState.currentHp <= 0) return@addClickListener

            // Items can only be used while some are left and their use isn't disabled
            if(config?.itemType != null) {
                // For example, an amount of 0 or no matching entry ends the tap here, before
                // itemUseDisabled is checked.
                if ((GlobalState.doggo.useItems.firstOrNull { it.type == config.itemType }?.amount ?: 0) <= 0) {
                    return@addClickListener
                }
                else {
                    if(itemUseDisabled(config.itemType)) return@addClickListener
                }
            }

            // A skill with no entry in either activation map does nothing, and only an empty slot
            // reaches the menu branch.
            if(config?.itemType != null) {
                controller.useItem(config.itemType)
            }
            else if(config?.skill != null) {
                (magicSkillActivationList + weaponSkillActivationList)[config.skill]?.activate(
                    gameScreenState = state
                )
            }
            else {
                DoggoSounds.playSound(DoggoSoundEffectsType.BUTTON)

                // The menu's callback opens a QuickSlotListMenuScreen for this slot index, passing
                // on the value it was given; both menus are registered with refreshManager.
                val menu = QuickSlotUseSkillButtonMenu(
                    state,
                    {
                        val screen = QuickSlotListMenuScreen(
                            stageScreen,
                            index,
                            it
                        ) { refresh() }
                        state.refreshManager.addScreenMenu(screen)

                        screen.show()

                        quickSlotMenu = screen
                    }
                )
                state.refreshManager.addScreenMenu(menu)
                menu.show()

                useSkillButtonMenu = menu
            }
        }
        return stack
    }

}
