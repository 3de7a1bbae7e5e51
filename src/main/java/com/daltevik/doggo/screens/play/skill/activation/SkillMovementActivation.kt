/*
 * Registers the weapon and magic skill activations and tries them for a player action.
 * activateSkill tries every magic skill first and returns true if any of them fired. Only when
 * none did are the weapon skills tried.
 */
package com.daltevik.doggo.screens.play.skill.activation

import com.daltevik.doggo.common.api.game.definitions.skill.Skill
import com.daltevik.doggo.common.api.game.websockets.models.common.GameScreenAction
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.local.localFile
import com.daltevik.doggo.screens.play.GameScreenState

/**
 * mapOf keeps insertion order, so skills are tried in the order listed.
 */
val weaponSkillActivationList: Map<Skill, SkillActivation> = mapOf(
    Skill.WIDE_REAP to WideReapSkillActivation,
    Skill.KNOCKBACK to KnockbackSkillActivation,
    Skill.FIRST_AID to FirstAidSkillActivation,
    Skill.IRON_BODY to IronBodySkillActivation,
    Skill.HEAL to HealSkillActivation,
    Skill.STALWART_GUARD to StalwartGuardSkillActivation
)

val magicSkillActivationList: Map<Skill, MagicSkillActivation> = mapOf(
    Skill.MAGIC_BOLT to MagicBoltSkillActivation,
    Skill.FIRE_BALL to FireBallSkillActivation,
    Skill.LIGHTNING_STORM to LightningStormSkillActivation,
    Skill.MAGIC_ARROW to MagicArrowSkillActivation,
    Skill.ICEBERG to IcebergSkillActivation,
    Skill.EXPLOSION to ExplosionSkillActivation,
)

fun activateSkill(action: GameScreenAction, nextLocation: Pair<Int, Int>, gameScreenState: GameScreenState): Boolean {
    var damageDealt = false
    var activated = false

    fun processActivationList(activationList: Map<Skill, SkillActivation>) {
        activationList.forEach {
            // Skip skills the doggo lacks or can't activate now
            if (it.value.skill !in localFile.skills[GlobalState.userDoggoName()].orEmpty() || !it.value.canActivate(action, nextLocation, gameScreenState)) return@forEach

            // activate is left of the ||, so it is always called. damageDealt passes the running
            // result to the next skill, and the loop keeps going, so several skills can fire in
            // one call.
            damageDealt = it.value.activate(action, nextLocation, damageDealt, gameScreenState) || damageDealt
            activated = true
        }
    }

    processActivationList(magicSkillActivationList)
    if (activated) return true

    processActivationList(weaponSkillActivationList)
    return activated
}
