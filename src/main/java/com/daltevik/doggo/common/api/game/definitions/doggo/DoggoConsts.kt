/*
 * Holds two shared top-level doggo constants, declared const so they are fixed at compile time.
 */
package com.daltevik.doggo.common.api.game.definitions.doggo

const val initMaxItem = 10

const val increaseNumDoggoPrice = 100L
