/*
 * Bundles every texture that menu, quick-menu, equipment-slot, status, d-pad and arena screens
 * draw into one immutable value, so callers pass a single object instead of many Texture
 * references. Nothing here loads or disposes the textures; their lifetime is managed outside this
 * class.
 */
package com.daltevik.doggo.definition.menu

import com.badlogic.gdx.graphics.Texture

/**
 * As a data class, equals, hashCode and copy cover all properties, so two instances compare equal
 * only if each texture compares equal. Every d-pad direction, including center, has a default and
 * a pressed texture.
 */
data class MenuTextures(
    val menuButtonBackground: Texture,
    val quickMenuButtonBackground: Texture,
    val squareMenu55: Texture,
    val skillMenuButton: Texture,
    val bagMenuButton: Texture,
    val bagSmall: Texture,
    val potionMenuButton: Texture,
    val swordMenuButton: Texture,
    val petMenuButton: Texture,
    val helmetMenuButton: Texture,
    val armorMenuButton: Texture,
    val collarMenuButton: Texture,
    val trophyMenuButton: Texture,
    val coinMenuButton: Texture,
    val giftMenuButton: Texture,
    val emptyArmor: Texture,
    val emptyCollar: Texture,
    val emptyHelmet: Texture,
    val emptyWeapon: Texture,
    val emptyEquipment: Texture,
    val emptyPet: Texture,
    val hp: Texture,
    val mp: Texture,
    val exp: Texture,
    val shirt: Texture,
    val discord: Texture,
    val anvil1: Texture,
    val anvil2: Texture,
    val menuA: Texture,
    val lock: Texture,
    val dPadUpDefault: Texture,
    val dPadUpPressed: Texture,
    val dPadCenterDefault: Texture,
    val dPadCenterPressed: Texture,
    val dPadLeftDefault: Texture,
    val dPadLeftPressed: Texture,
    val dPadDownDefault: Texture,
    val dPadDownPressed: Texture,
    val dPadRightDefault: Texture,
    val dPadRightPressed: Texture,
    val arenaIcon: Texture,
    val arenaBackground: Texture,
    val arenaPodium1: Texture,
    val arenaPodium2: Texture,
    val arenaPodium3: Texture,
    val hamburgerMenu: Texture,
    val questionMarkCircle: Texture,
)
