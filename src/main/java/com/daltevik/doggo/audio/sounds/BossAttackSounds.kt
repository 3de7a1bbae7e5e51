/*
 * Chooses the attack sound played for a boss enemy.
 */
package com.daltevik.doggo.audio.sounds

import com.daltevik.doggo.common.api.game.definitions.battle.EnemyType

fun bossAttackSound(boss: EnemyType): DoggoSoundEffectsType {
    // Only CAT and CERBERUS have their own mapping; every other enemy type gets GOLEM_ATTACK.
    return when (boss) {
        EnemyType.CAT -> DoggoSoundEffectsType.CAT_ATTACK
        EnemyType.CERBERUS -> DoggoSoundEffectsType.BARK_LARGE
        else -> DoggoSoundEffectsType.GOLEM_ATTACK
    }
}
