/*
 * Names the platform and store and gives a store link, with desktop defaults.
 */
package com.daltevik.doggo

data class PlatformFields(
    val platformName: String = "Desktop",
    val storeName: String = "Store",
    val storeUrl: String = "https://games.example/tower-of-doggo/"
)
