/*
 * Loads every menu and HUD texture into one MenuTextures value. Each field passes a base name to
 * one of two private helpers, which turns it into a PNG path under the menu or the ui image
 * folder. Names may contain subfolders, as the d-pad and arena images do.
 */
package com.daltevik.doggo.assets.load

import com.badlogic.gdx.graphics.Texture
import com.daltevik.doggo.definition.menu.MenuTextures

/**
 * Root folders for the two helpers; a texture's folder is set only by which helper loads it.
 */
private const val menuPath = "images/menu"
private const val uiPath = "images/ui"

/**
 * Moving an image to the other folder means switching its helper here. Field names and file names
 * don't always match: emptyCollar reads empty_ring, and torch-style renames like this must be kept
 * in step with the asset files. The anvil, lock, d-pad and arena images come from the ui folder,
 * and the rest come from the menu folder.
 */
fun LoadAssets.menuTextures(): MenuTextures {
    return MenuTextures(
        menuButtonBackground = menuFromFile("menu_button"),
        quickMenuButtonBackground = menuFromFile("quick_menu_button"),
        squareMenu55 = menuFromFile("square_menu_55"),
        skillMenuButton = menuFromFile("skill"),
        bagMenuButton = menuFromFile("bag"),
        bagSmall = menuFromFile("bag_small"),
        potionMenuButton = menuFromFile("potion"),
        swordMenuButton = menuFromFile("sword"),
        petMenuButton = menuFromFile("pet"),
        helmetMenuButton = menuFromFile("helmet"),
        armorMenuButton = menuFromFile("armor"),
        collarMenuButton = menuFromFile("collar"),
        trophyMenuButton = menuFromFile("trophy"),
        coinMenuButton = menuFromFile("coin"),
        giftMenuButton = menuFromFile("gift"),
        emptyArmor = menuFromFile("empty_armor"),
        emptyCollar = menuFromFile("empty_ring"),
        emptyHelmet = menuFromFile("empty_helmet"),
        emptyWeapon = menuFromFile("empty_weapon"),
        emptyEquipment = menuFromFile("empty_equipment"),
        emptyPet = menuFromFile("empty_pet"),
        hp = menuFromFile("hp"),
        mp = menuFromFile("mp"),
        exp = menuFromFile("exp"),
        shirt = menuFromFile("shirt"),
        discord = menuFromFile("discord"),
        anvil1 = uiFromFile("anvil1"),
        anvil2 = uiFromFile("anvil2"),
        menuA = uiFromFile("menuA"),
        lock = uiFromFile("lock"),
        dPadUpDefault = uiFromFile("d_pad/up_default"),
        dPadUpPressed = uiFromFile("d_pad/up_pressed"),
        dPadCenterDefault = uiFromFile("d_pad/center_default"),
        dPadCenterPressed = uiFromFile("d_pad/center_pressed"),
        dPadLeftDefault = uiFromFile("d_pad/left_default"),
        dPadLeftPressed = uiFromFile("d_pad/left_pressed"),
        dPadDownDefault = uiFromFile("d_pad/down_default"),
        dPadDownPressed = uiFromFile("d_pad/down_pressed"),
        dPadRightDefault = uiFromFile("d_pad/right_default"),
        dPadRightPressed = uiFromFile("d_pad/right_pressed"),
        arenaIcon = uiFromFile("arena/icon"),
        arenaBackground = uiFromFile("arena/background"),
        arenaPodium1 = uiFromFile("arena/podium1"),
        arenaPodium2 = uiFromFile("arena/podium2"),
        arenaPodium3 = uiFromFile("arena/podium3"),
        hamburgerMenu = uiFromFile("hamburger_menu"),
        questionMarkCircle = uiFromFile("question_mark_circle"),
    )
}

/**
 * Appends .png, so callers pass names without an extension; d_pad/up_default becomes
 * images/ui/d_pad/up_default.png.
 */
private fun LoadAssets.uiFromFile(fileName: String): Texture {
    return textureFromFile("$uiPath/$fileName.png")
}

/**
 * Works like uiFromFile but is rooted at the menu folder, so hp becomes images/menu/hp.png.
 */
private fun LoadAssets.menuFromFile(path: String): Texture {
    return textureFromFile("$menuPath/$path.png")
}
