/*
 * Sets how many quick slots exist; the removal menu shows slot indices 0 through 7.
 */
package com.daltevik.doggo.screens.play.ui.quickslot

const val maxQuickSlots = 8
