/*
 * Shared constants for damage flash timing, weapon offsets and weapon swing rotation.
 */
package com.daltevik.doggo.screens

object CharacterConsts {
    const val damageRedDuration: Float = 0.11f
    const val weaponYOffsetSmall = -0.2f
    const val weaponYOffsetMedium = -0.125f
    const val weaponXOffset = -0.125f
    const val weaponRotationOffset = 160f
    /**
     * Equals -5f; endRotation mirrors it as 5f.
     */
    const val startRotation = -45f / 9
    const val endRotation = -startRotation
    const val currentRotation = 0f
    const val rotationVelocity = 45f
}
