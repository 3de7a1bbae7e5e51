@file:JvmName("TopMenuUIKt")

package com.daltevik.doggo.screens.play.ui

// Vertical position of the top menu
const val topMenuLocation = 412f
