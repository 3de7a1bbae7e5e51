package com.daltevik.doggo.multiplayer

import com.daltevik.doggo.calcMaxHp
import com.daltevik.doggo.common.api.game.definitions.doggo.Doggo
import com.daltevik.doggo.common.api.game.websockets.models.common.DoggoVisuals
import com.daltevik.doggo.global.util.getEquippedPet
import com.daltevik.doggo.global.util.getVisibleArmor
import com.daltevik.doggo.global.util.getVisibleHelmet
import com.daltevik.doggo.global.util.getVisibleWeapon

/**
 * hp and maxHp are both max HP, so the visuals start at full health. Pet type and steps are both
 * null when no pet is equipped.
 */
fun Doggo.toVisuals() = DoggoVisuals(
    type = type,
    color = color,
    displayName = displayName,
    helmet = getVisibleHelmet(),
    armor = getVisibleArmor(),
    weapon = getVisibleWeapon(),
    level = level,
    hp = calcMaxHp(),
    maxHp = calcMaxHp(),
    title = activeTitle,
    pet = getEquippedPet()?.type,
    petSteps = getEquippedPet()?.steps
)
