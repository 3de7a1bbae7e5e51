/*
 * Chooses the background track for exploring each tower, kept apart from the boss track that
 * bossBackgroundMusic picks for the same tower.
 */
package com.daltevik.doggo.audio.background

import com.daltevik.doggo.common.api.game.websockets.models.common.floor.Tower

fun towerBackgroundMusic(tower: Tower): DoggoBackgroundMusicType {
    // There is no else branch, so a new Tower constant fails to compile until it is given a track
    // here.
    return when (tower) {
        Tower.STONE -> DoggoBackgroundMusicType.STONE_TOWER
        Tower.STEEL -> DoggoBackgroundMusicType.STEEL_TOWER
        Tower.OBSIDIAN -> DoggoBackgroundMusicType.OBSIDIAN_TOWER
        Tower.EBONFIRE -> DoggoBackgroundMusicType.EBONFIRE_TOWER
    }
}
