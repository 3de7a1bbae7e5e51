/*
 * Names each particle effect together with the filename it is loaded under.
 */
package com.daltevik.doggo.particles

enum class ParticleType(
    val filename: String,
) {
    LEVEL_UP("levelup"),
    SPARKLE("sparkle"),
    FLAME("flame"),
    SNOW("snow"),
    LIGHTNING("lightning"),
    WIND("wind"),
    CONFETTI("confetti"),
    GOLD_SPARKLE("gold_sparkle"),
    BOSS_DEMOLITION("boss_demolition"),
    HEALING("healing"),
    /**
     * The filename is stored explicitly, not derived from the constant name, so ROCK maps to
     * "rocks".
     */
    ROCK("rocks"),
    FLOWERS("flowers"),
    EXPLOSION("explosion"),
}
