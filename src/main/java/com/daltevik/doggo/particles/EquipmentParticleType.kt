/*
 * Picks the particle effect for an equipment item: the five effect item types each map to a
 * ParticleType, whose registered entry is invoked to get an effect. Every other item gets null.
 */
package com.daltevik.doggo.particles

import com.badlogic.gdx.graphics.g2d.ParticleEffect
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.common.api.game.definitions.item.ItemType

fun equipmentToParticle(itemType: ItemType): ParticleEffect? {
    return when (itemType) {
        // The result is also null when no entry is registered for that particle type, because
        // ?.invoke() is skipped on a missing map value.
        ItemType.SPARKLE_EFFECT -> assets.particles[ParticleType.SPARKLE]?.invoke()
        ItemType.FLAME_EFFECT -> assets.particles[ParticleType.FLAME]?.invoke()
        ItemType.SNOW_EFFECT -> assets.particles[ParticleType.SNOW]?.invoke()
        ItemType.LIGHTNING_EFFECT -> assets.particles[ParticleType.LIGHTNING]?.invoke()
        ItemType.WIND_EFFECT -> assets.particles[ParticleType.WIND]?.invoke()
        else -> null
    }
}
