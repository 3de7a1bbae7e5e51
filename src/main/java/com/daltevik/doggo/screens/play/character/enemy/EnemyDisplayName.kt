/*
 * Maps every EnemyType constant to the name shown to the player, as an exhaustive when with no
 * else branch, so a constant added to EnemyType stops this from compiling until it is given a name
 * here.
 */
package com.daltevik.doggo.screens.play.character.enemy

import com.daltevik.doggo.common.api.game.definitions.battle.EnemyType
import com.daltevik.doggo.common.api.game.definitions.battle.EnemyType.*

fun EnemyType.displayName(): String = when (this) {
    FROGGO -> "Froggo"
    PIRATE_CRAB -> "Pirate Crab"
    WOLF -> "Wolf"
    DUMMY -> "Dummy"
    SLIME -> "Slime"
    SPIDER -> "Spider"
    GOBLIN -> "Goblin"
    SKELETON -> "Skeleton"
    GOLEM -> "Golem"
    RED_SLIME -> "Red Slime"
    SNAKE -> "Snake"
    RAPTOR -> "Raptor"
    ARMORED_SKELETON -> "Armored Skeleton"
    DRAGON -> "Dragon"
    RED_SNAKE -> "Red Snake"
    SALAMANDER -> "Salamander"
    SCORPION -> "Scorpion"
    GARGOYLE -> "Gargoyle"
    GUARDIAN_SKELETON -> "Guardian Skeleton"
    RED_GOLEM -> "Red Golem"
    BLUE_DRAGON -> "Blue Dragon"
    CAT -> "Cat"
    // The five DEMON_ constants are shown with Ebon names, so for these the display text does not
    // follow the constant name.
    DEMON_EYE -> "Ebon Eye"
    DEMON_IMP -> "Ebon Imp"
    DEMON_SHEEP -> "Ebon Sheep"
    DEMON_GATOR -> "Ebon Gator"
    DEMON_HIPPO -> "Ebon Hippo"
    CERBERUS -> "Cerberus"
}
