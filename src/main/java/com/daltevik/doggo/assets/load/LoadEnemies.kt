/*
 * Maps each listed ordinary enemy type to a single texture, built eagerly by mapOf when called.
 * FROGGO and PIRATE_CRAB go through iconFromFile, and the rest go through enemyTexture with a
 * lowercase snake-case name. Types not listed here, such as the golem and cat bosses, have no
 * entry, so looking them up returns null.
 */
package com.daltevik.doggo.assets.load

import com.badlogic.gdx.graphics.Texture
import com.daltevik.doggo.common.api.game.definitions.battle.EnemyType

fun LoadAssets.loadEnemies(): Map<EnemyType, Texture> = mapOf(
    EnemyType.FROGGO to iconFromFile("froggo"),
    EnemyType.PIRATE_CRAB to iconFromFile("pirate_crab"),
    EnemyType.WOLF to enemyTexture("wolf"),
    EnemyType.DUMMY to enemyTexture("dummy"),
    EnemyType.SLIME to enemyTexture("slime"),
    EnemyType.GOBLIN to enemyTexture("goblin"),
    EnemyType.SPIDER to enemyTexture("spider"),
    EnemyType.SKELETON to enemyTexture("skeleton"),
    EnemyType.RED_SLIME to enemyTexture("red_slime"),
    EnemyType.SNAKE to enemyTexture("snake"),
    EnemyType.RAPTOR to enemyTexture("raptor"),
    EnemyType.ARMORED_SKELETON to enemyTexture("armored_skeleton"),
    EnemyType.RED_SNAKE to enemyTexture("red_snake"),
    EnemyType.SALAMANDER to enemyTexture("salamander"),
    EnemyType.SCORPION to enemyTexture("scorpion"),
    EnemyType.GARGOYLE to enemyTexture("gargoyle"),
    EnemyType.GUARDIAN_SKELETON to enemyTexture("guardian_skeleton"),
    EnemyType.DEMON_EYE to enemyTexture("demon_eye"),
    EnemyType.DEMON_IMP to enemyTexture("demon_imp"),
    EnemyType.DEMON_SHEEP to enemyTexture("demon_sheep"),
    EnemyType.DEMON_GATOR to enemyTexture("demon_gator"),
    EnemyType.DEMON_HIPPO to enemyTexture("demon_hippo")
)
