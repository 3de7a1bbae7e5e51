/*
 * Picks the ordinary enemy type for each tower; the when has no else, so every tower value needs a
 * branch here.
 */
package com.daltevik.doggo.screens.play.character.enemy

import com.daltevik.doggo.common.api.game.definitions.battle.EnemyType
import com.daltevik.doggo.common.api.game.websockets.models.common.floor.Tower

fun basicEnemy(tower: Tower): EnemyType {
    return when(tower){
        Tower.STONE -> EnemyType.SLIME
        Tower.STEEL -> EnemyType.RED_SLIME
        Tower.OBSIDIAN -> EnemyType.RED_SNAKE
        Tower.EBONFIRE -> EnemyType.DEMON_EYE
    }
}
