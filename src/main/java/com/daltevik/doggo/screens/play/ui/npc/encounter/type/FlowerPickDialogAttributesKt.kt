/*
 * Random flower colour, chosen once from six and shared by the flower-pick dialog and dig screen.
 */
@file:JvmName("FlowerPickDialogAttributesKt")

package com.daltevik.doggo.screens.play.ui.npc.encounter.type

import com.badlogic.gdx.graphics.Color

internal val coinFlowerColor = setOf(Color.BLUE, Color.GREEN, Color.ORANGE, Color.PURPLE, Color.RED, Color.WHITE).random()
