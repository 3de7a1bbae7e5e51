/*
 * Builds the menu for choosing an item of one category to equip. It passes ListMenuScreen a title
 * picked by category, an EquipmentMenuDefinition for that category, and the parent's refresh
 * callback.
 */
package com.daltevik.doggo.screens.play.ui.equipment

import com.daltevik.doggo.common.api.game.definitions.item.ItemCategory
import com.daltevik.doggo.views.StageScreen
import com.daltevik.doggo.views.actor.compound.listmenu.ListMenuScreen
import com.daltevik.doggo.views.actor.generic.listitem.EquipableDoggoListItem

class EquipmentListMenuScreen(stageScreen: StageScreen, equipCategory: ItemCategory, parentRefresh: () -> Unit) :
    ListMenuScreen<EquipableDoggoListItem>(
        stageScreen,
        when (equipCategory) {
            ItemCategory.WEAPON -> "Equip a Weapon"
            /**
             * Skin titles hold a newline, so the longer text splits onto two lines.
             */
            ItemCategory.WEAPON_SKIN -> "Equip a\nWeapon Skin"
            ItemCategory.ARMOR -> "Equip an Armor"
            ItemCategory.ARMOR_SKIN -> "Equip an\nArmor Skin"
            ItemCategory.HELMET -> "Equip a Helmet"
            ItemCategory.HELMET_SKIN -> "Equip a\nHelmet Skin"
            /**
             * RING gets a title that says Collar.
             */
            ItemCategory.RING -> "Equip a Collar"
            ItemCategory.RING_SKIN -> "Equip a\nCollar Skin"
            ItemCategory.PET -> "Equip a Pet"
            else -> "Equip"
        },
        EquipmentMenuDefinition(equipCategory),
        parentRefresh
    )
