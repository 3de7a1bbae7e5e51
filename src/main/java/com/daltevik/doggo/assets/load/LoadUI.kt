package com.daltevik.doggo.assets.load

import com.badlogic.gdx.graphics.Texture
import com.daltevik.doggo.definition.menu.MenuTextures

/**
 * No trailing slash, because the helpers below insert the separator.
 */
private const val menuPath = "images/menu"
private const val uiPath = "images/ui"

/**
 * menuFromFile names resolve under images/menu and uiFromFile names under images/ui, always with
 * ".png" appended. A slash in the name selects a subfolder, so "d_pad/up_default" loads
 * images/ui/d_pad/up_default.png.
 */
fun LoadAssets.menuTextures(): MenuTextures {
    return MenuTextures(
        menuButton = menuFromFile("menu_button"),
        quickMenuButton = menuFromFile("quick_menu_button"),
        squareMenu = menuFromFile("square_menu_55"),
        skillsIcon = menuFromFile("skill"),
        inventoryBagIcon = menuFromFile("bag"),
        inventoryBagSmallIcon = menuFromFile("bag_small"),
        potionIcon = menuFromFile("potion"),
        swordIcon = menuFromFile("sword"),
        petIcon = menuFromFile("pet"),
        helmetIcon = menuFromFile("helmet"),
        armorIcon = menuFromFile("armor"),
        collarIcon = menuFromFile("collar"),
        trophyIcon = menuFromFile("trophy"),
        oneSilverIcon = menuFromFile("coin"),
        giftIcon = menuFromFile("gift"),
        defaultArmorIcon = menuFromFile("empty_armor"),
        defaultRingIcon = menuFromFile("empty_ring"),
        defaultHelmetIcon = menuFromFile("empty_helmet"),
        defaultWeaponIcon = menuFromFile("empty_weapon"),
        defaultEquipmentIcon = menuFromFile("empty_equipment"),
        defaultPetIcon = menuFromFile("empty_pet"),
        hpIcon = menuFromFile("hp"),
        mpIcon = menuFromFile("mp"),
        expIcon = menuFromFile("exp"),
        shopIcon = menuFromFile("shirt"),
        discordIcon = menuFromFile("discord"),
        anvil1 = uiFromFile("anvil1"),
        anvil2 = uiFromFile("anvil2"),
        a = uiFromFile("menuA"),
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
        podium1st = uiFromFile("arena/podium1"),
        podium2nd = uiFromFile("arena/podium2"),
        podium3rd = uiFromFile("arena/podium3"),
        questTabIcon = uiFromFile("hamburger_menu"),
        infoIcon = uiFromFile("question_mark_circle"),
    )
}

/**
 * fileName is given without extension. Adding ".png" to it yields a double extension.
 */
private fun LoadAssets.uiFromFile(fileName: String): Texture {
    return textureFromFile("$uiPath/$fileName.png")
}

/**
 * The parameter is a file name relative to images/menu, not a full path.
 */
private fun LoadAssets.menuFromFile(path: String): Texture {
    return textureFromFile("$menuPath/$path.png")
}
