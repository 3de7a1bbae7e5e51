/*
 * Holds the shared game assets, which LoadAssets.load assigns.
 */
@file:JvmName("GameAssetsKt")

package com.daltevik.doggo.assets

/**
 * Reading this before load() assigns it throws UninitializedPropertyAccessException.
 */
lateinit var assets: GameAssets
