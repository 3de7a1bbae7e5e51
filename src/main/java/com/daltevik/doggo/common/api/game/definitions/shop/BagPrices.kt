/*
 * A single fixed price of 150, typed Long like shopPrice results.
 */
package com.daltevik.doggo.common.api.game.definitions.shop

const val bagPrice: Long = 150
