/*
 * Applies active damage-boosting skills to a base attack or magic value. The modifier functions
 * spend currentMp and show a tag for non-NPC skills, so each call charges MP again. The MpUsage
 * functions only total the cost without spending it.
 */
package com.daltevik.doggo.global.util

import com.daltevik.doggo.common.api.game.definitions.skill.Skill
import com.daltevik.doggo.common.api.game.definitions.skill.Skill.*
import com.daltevik.doggo.common.api.game.definitions.skill.SkillType
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.local.localFile
import com.daltevik.doggo.screens.play.GameScreenState
import com.daltevik.doggo.screens.play.skill.damageModifier
import com.daltevik.doggo.screens.play.skill.mpUsage

private val attackDamageModifyingSkills = setOf(POWER_STANCE,
    WILD_SWING, INJURED_SLIME_BUFF, WARRIOR_HUSKY_BUFF, BERSERKER_WOLF_BUFF, WHEEL_BUFF, LOST_GOBLIN_BUFF, NAKED_SKELETON_BUFF)

/**
 * WHEEL_BUFF and BERSERKER_WOLF_BUFF are in both sets, so each modifier function charges their MP
 * separately.
 */
private val magicDamageModifyingSkills = setOf(
    WHEEL_BUFF, WIZARD_BUFF, HERB_BUFF, BERSERKER_WOLF_BUFF)

/**
 * A skill is active if the local file lists it for the user's doggo, or if any buff duration key
 * holds it as its second element.
 */
fun GlobalState.isActive(skill: Skill) =
   skill in localFile.skills[userDoggoName()].orEmpty() ||
            buffDurations.any { it.key.second == skill }

fun GlobalState.attackDamageModifyingSkillsMpUsage() =
    attackDamageModifyingSkills.sumOf { if(isActive(it)) it.mpUsage() else 0 }

fun GlobalState.magicDamageModifyingSkillsMpUsage() =
    magicDamageModifyingSkills.sumOf { if (isActive(it)) it.mpUsage() else 0 }

fun GlobalState.attackDamageModifierSkills(calcAttack: Int, state : GameScreenState) =
    calcAttack + attackDamageModifyingSkills.sumOf {
        // MP is checked skill by skill in set order, so once MP runs low, later skills are
        // skipped.
        if (isActive(it) && it.mpUsage() <= currentMp) {
            currentMp -= it.mpUsage()
            if(it.type != SkillType.NPC)
                state.skillTagsUi.displaySkill(it)
            // Each applied skill adds at least 1; for example, 10 × 0.05 truncates to 0 and is
            // raised to 1.
            maxOf(1, (calcAttack * it.damageModifier()).toInt())
        }
        else
            0
    }

fun GlobalState.magicDamageModifierSkills(calcMagic: Int, state: GameScreenState) =
    calcMagic + magicDamageModifyingSkills.sumOf {
        if (isActive(it) && it.mpUsage() <= currentMp) {
            currentMp -= it.mpUsage()
            if(it.type != SkillType.NPC)
                state.skillTagsUi.displaySkill(it)
            maxOf(1, (calcMagic * it.damageModifier()).toInt())
        }
        else
            0
    }
