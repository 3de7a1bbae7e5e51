/*
 * Enumerates shadowban reasons for a dog; only an inappropriate name exists.
 */
package com.daltevik.doggo.common.api.game.models.doggo.definitions

enum class ShadowbannedDoggoReason {
    INAPPROPRIATE_NAME,
}
