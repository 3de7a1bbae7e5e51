/*
 * Extensions that turn each atlas into a list of sprites, one per atlas region. Every call builds
 * new Sprite objects, so callers may want to keep the list.
 */
package com.daltevik.doggo.screens.play.character.enemy.boss.golem

import com.badlogic.gdx.graphics.g2d.Sprite

fun GolemBossTextures.idleSprites(): List<Sprite> = idle.createSprites().toList()
fun GolemBossTextures.attack1Sprites(): List<Sprite> = attack1.createSprites().toList()
fun GolemBossTextures.attack2Sprites(): List<Sprite> = attack2.createSprites().toList()
fun GolemBossTextures.deathSprites(): List<Sprite> = death.createSprites().toList()
