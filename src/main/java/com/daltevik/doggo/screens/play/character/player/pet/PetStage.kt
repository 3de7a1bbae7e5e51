/*
 * Turns a pet's step count into a growth stage from 1 to 4, and picks the texture for that stage.
 */
package com.daltevik.doggo.screens.play.character.player.pet

import com.daltevik.doggo.definition.pet.PetTextures

fun PetTextures.pickTexture(stage: Int) =
  when (stage) {
    1 -> this.stage1
    2 -> this.stage2
    3 -> this.stage3
    else -> this.stage4
  }

/**
 * Each range includes its lower bound: 4999 steps is stage 1, 5000 is stage 2, and 50000 or more
 * is stage 4.
 */
fun playerPetStage(steps: Int) =
  if (0 <= steps && steps < 5000) 1
  else if (5000 <= steps && steps < 15000) 2
  else if (15000 <= steps && steps < 50000) 3
  else 4
