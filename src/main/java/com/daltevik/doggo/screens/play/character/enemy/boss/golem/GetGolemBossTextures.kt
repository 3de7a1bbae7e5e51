package com.daltevik.doggo.screens.play.character.enemy.boss.golem

import com.badlogic.gdx.graphics.g2d.Sprite

/**
 * Each call creates new Sprite objects from the atlas, so separate calls share no sprites.
 */
fun idleSprites(textures: GolemBossTextures): List<Sprite> = textures.idle.createSprites().toList()
fun attack1Sprites(textures: GolemBossTextures): List<Sprite> = textures.attack1.createSprites().toList()
fun attack2Sprites(textures: GolemBossTextures): List<Sprite> = textures.attack2.createSprites().toList()
fun deathSprites(textures: GolemBossTextures): List<Sprite> = textures.death.createSprites().toList()
