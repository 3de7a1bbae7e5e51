/*
 * Applies the effect of consuming an item to the global game state. applyItemEffect plays the heal
 * sound, then sends treats and the experience potion to the timed-duration path. Fish, berries and
 * potions go to HP and MP heals that are either fixed or based on the maximum.
 */
package com.daltevik.doggo.screens.play.ui.item.use

import com.daltevik.doggo.audio.sounds.DoggoSoundEffectsType
import com.daltevik.doggo.audio.sounds.DoggoSounds
import com.daltevik.doggo.calcMaxHp
import com.daltevik.doggo.calcMaxMp
import com.daltevik.doggo.common.api.game.definitions.item.ItemType
import com.daltevik.doggo.common.api.game.definitions.item.isBerry
import com.daltevik.doggo.common.api.game.definitions.item.isFish
import com.daltevik.doggo.common.api.game.definitions.item.isPotion
import com.daltevik.doggo.common.api.game.definitions.item.isTreat
import com.daltevik.doggo.common.api.game.definitions.skill.Skill
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.global.util.applyTreatDuration
import com.daltevik.doggo.global.util.healHp
import com.daltevik.doggo.global.util.healMp
import com.daltevik.doggo.global.util.isActive

fun applyItemEffect(type: ItemType) {
    // The sound plays before the type is checked, so it plays for every type, including types that
    // fall into the else branch.
    DoggoSounds.playSound(DoggoSoundEffectsType.HEAL)
    when {
        // This branch is tested first, so EXPERIENCE_POTION takes the duration path and never
        // reaches the healing branch below.
        type.isTreat || type == ItemType.EXPERIENCE_POTION ->
            GlobalState.applyTreatDuration(type)

        type.isPotion ||
                type.isFish || type.isBerry
        -> {
            // Each consumable is looked up in both the HP and MP tables. A type listed in both,
            // such as LAVA_KRAKEN or OBSIDIAN_LEVIATHAN, heals HP and MP, and a type in neither
            // heals 0 of each.
            val hpToHeal = when (type) {
                ItemType.BLUEGILL, ItemType.HP_POTION_LOW -> 10
                ItemType.CARP, ItemType.HP_POTION_MEDIUM -> 20
                ItemType.PIKE, ItemType.HP_POTION_HIGH -> 50
                ItemType.TROUT, ItemType.HP_POTION_MEGA -> 100
                ItemType.STURGEON, ItemType.HP_POTION_ULTRA -> 200

                // Fractional heals use integer division plus one. With max HP 95, FLOUNDER heals 1
                // + 95/10 = 10, and SHARK heals 1 + 95*3/4 = 72.
                ItemType.FLOUNDER, ItemType.HP_POTION_10 -> 1 + calcMaxHp().div(10)
                ItemType.BARRACUDA, ItemType.HP_POTION_25 -> 1 + calcMaxHp().div(4)
                ItemType.TUNA, ItemType.EMBER_MINNOW, ItemType.HP_POTION_50 -> 1 + calcMaxHp().div(2)
                ItemType.SHARK, ItemType.LAVA_KRAKEN, ItemType.HP_POTION_75 -> 1 +  calcMaxHp()
                    .times(3).div(4)

                // The full tier heals exactly max HP, without the extra 1.
                ItemType.LAVA_EEL, ItemType.OBSIDIAN_LEVIATHAN, ItemType.HP_POTION_100 -> calcMaxHp()


                else -> {
                    0
                }
            }

            // An active APOTHECARYS_SECRET_BUFF doubles the heal, so 50 from PIKE becomes 100,
            // while a heal of 0 stays 0.
            GlobalState.healHp(hpToHeal * if (GlobalState.isActive(Skill.APOTHECARYS_SECRET_BUFF)) 2 else 1)
            val mpToHeal = when (type) {
                ItemType.BASS, ItemType.MP_POTION_LOW -> 10
                ItemType.RAINBOW_TROUT, ItemType.MP_POTION_MEDIUM -> 20
                ItemType.CATFISH, ItemType.MP_POTION_HIGH -> 50
                ItemType.MACKEREL, ItemType.MP_POTION_MEGA -> 100
                ItemType.SALMON, ItemType.MP_POTION_ULTRA -> 200

                ItemType.COD, ItemType.MP_POTION_10 -> 1 + calcMaxMp().div(10)
                ItemType.DORADO, ItemType.STARNIGHT_BERRY, ItemType.MP_POTION_25 -> 1 + calcMaxMp().div(4)
                ItemType.MARLIN, ItemType.MAGMA_TETRA, ItemType.MP_POTION_50 -> 1 + calcMaxMp()
                    .div(2)

                ItemType.WHALE, ItemType.LAVA_KRAKEN, ItemType.MP_POTION_75 ->
                    1 + calcMaxMp().times(3).div(4)

                ItemType.MP_POTION_100, ItemType.FLAME_ANGELFISH, ItemType.OBSIDIAN_LEVIATHAN ->
                    calcMaxMp()

                else -> {
                    0
                }
            }

            // The doubling rule is the same as for HP, written with the test inverted: the factor
            // is 1 without the buff and 2 with it.
            GlobalState.healMp(mpToHeal * if (!GlobalState.isActive(Skill.APOTHECARYS_SECRET_BUFF)) 1 else 2)
        }

        else ->
            Unit
    }
}
