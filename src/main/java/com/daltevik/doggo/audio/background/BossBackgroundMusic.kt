/*
 * Chooses the looping background track for a tower's boss fight, one fixed track per tower, such
 * as STEEL giving DRAGON.
 */
package com.daltevik.doggo.audio.background

import com.daltevik.doggo.common.api.game.websockets.models.common.floor.Tower

fun bossBackgroundMusic(tower: Tower): DoggoBackgroundMusicType {
    // This when has no else branch, so adding a Tower constant stops compilation here until it
    // gets a boss track.
    return when (tower) {
        Tower.STONE -> DoggoBackgroundMusicType.GOLEM
        Tower.STEEL -> DoggoBackgroundMusicType.DRAGON
        Tower.OBSIDIAN -> DoggoBackgroundMusicType.CAT
        Tower.EBONFIRE -> DoggoBackgroundMusicType.CERBERUS
    }
}
