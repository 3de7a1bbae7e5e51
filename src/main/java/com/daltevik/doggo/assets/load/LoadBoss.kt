/*
 * Builds boss texture sets keyed by enemy type. Each boss type is mapped to a directory name under
 * images/enemies, and from that directory one atlas is loaded per animation plus a single PNG.
 * Golem-style and cat-style bosses share the same path scheme through loadBossAtlas, but they fill
 * different texture holders with different animation lists. Both maps are built eagerly, so every
 * listed file is requested as soon as a public loader is called.
 */
package com.daltevik.doggo.assets.load

import com.badlogic.gdx.graphics.g2d.TextureAtlas
import com.daltevik.doggo.common.api.game.definitions.battle.EnemyType
import com.daltevik.doggo.screens.play.character.enemy.boss.cat.CatBossTextures
import com.daltevik.doggo.screens.play.character.enemy.boss.golem.GolemBossTextures

/**
 * Any type not matched here, including GOLEM itself, falls back to "golem", so a new golem-style
 * boss without its own branch would load the plain golem assets.
 */
private fun golemBossDirName(boss: EnemyType) = when (boss) {
    EnemyType.DRAGON -> "dragon"
    EnemyType.BLUE_DRAGON -> "blue_dragon"
    EnemyType.RED_GOLEM -> "red_golem"
    else -> "golem"
}

/**
 * CAT and any other unmatched type resolve to "cat".
 */
private fun catBossDirName(boss: EnemyType) = when (boss) {
    EnemyType.CERBERUS -> "cerberus"
    else -> "cat"
}

fun LoadAssets.loadGolemBosses(): Map<EnemyType, GolemBossTextures> = mapOf(
    EnemyType.GOLEM to loadGolemBoss(EnemyType.GOLEM),
    EnemyType.RED_GOLEM to loadGolemBoss(EnemyType.RED_GOLEM),
    EnemyType.DRAGON to loadGolemBoss(EnemyType.DRAGON),
    EnemyType.BLUE_DRAGON to loadGolemBoss(EnemyType.BLUE_DRAGON)
)

/**
 * Arguments are positional and must follow GolemBossTextures' constructor order: attack1, attack2,
 * death, idle, then the boulder image. For example, RED_GOLEM reads
 * images/enemies/red_golem/attack1.atlas first.
 */
private fun LoadAssets.loadGolemBoss(boss: EnemyType): GolemBossTextures {
    val name = golemBossDirName(boss)

    return GolemBossTextures(
        loadBossAtlas(name, "attack1"),
        loadBossAtlas(name, "attack2"),
        loadBossAtlas(name, "death"),
        loadBossAtlas(name, "idle"),
        textureFromFile("images/enemies/$name/boulder.png")
    )
}

fun LoadAssets.loadCatBosses(): Map<EnemyType, CatBossTextures> = mapOf(
    EnemyType.CAT to loadCatBoss(EnemyType.CAT),
    EnemyType.CERBERUS to loadCatBoss(EnemyType.CERBERUS)
)

/**
 * Eight assets are passed positionally, so swapping two atlas names here would silently swap their
 * animations.
 */
private fun LoadAssets.loadCatBoss(boss: EnemyType): CatBossTextures {
    val name = catBossDirName(boss)

    return CatBossTextures(
        loadBossAtlas(name, "sit"),
        loadBossAtlas(name, "jump"),
        loadBossAtlas(name, "death"),
        loadBossAtlas(name, "attack"),
        loadBossAtlas(name, "jump1"),
        loadBossAtlas(name, "jump2"),
        loadBossAtlas(name, "idle"),
        textureFromFile("images/enemies/$name/tombstone.png")
    )
}

/**
 * For example, ("cerberus", "sit") resolves to images/enemies/cerberus/sit.atlas.
 */
private fun LoadAssets.loadBossAtlas(bossDirName: String, actionName: String): TextureAtlas =
    textureAtlasFromFile("images/enemies/$bossDirName/$actionName.atlas")
