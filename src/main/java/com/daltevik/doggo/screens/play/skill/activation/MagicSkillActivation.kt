/*
 * Holds the checks and the damage routine shared by the magic skills. magicCanActivate checks
 * player level, active state and enough MP, then looks for any valid enemy in spell range.
 * magicActivation reruns that check through canActivate and picks the first valid enemy. It then
 * plays the subclass visual effect, damages the target and any enemies around it, spends MP, and
 * reports the attack to the websocket movement controller and the skill tag UI.
 */
package com.daltevik.doggo.screens.play.skill.activation

import com.daltevik.doggo.calcMagic
import com.daltevik.doggo.common.api.game.definitions.battle.EnemyType
import com.daltevik.doggo.common.api.game.definitions.skill.Skill
import com.daltevik.doggo.common.api.game.websockets.models.common.GameScreenAction
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.global.util.isActive
import com.daltevik.doggo.global.util.magicDamageModifierSkills
import com.daltevik.doggo.global.util.magicDamageModifyingSkillsMpUsage
import com.daltevik.doggo.screens.play.GameScreenState
import com.daltevik.doggo.screens.play.character.enemy.adjacentLocations
import com.daltevik.doggo.screens.play.skill.levelReq
import com.daltevik.doggo.screens.play.skill.mpUsage
import com.daltevik.doggo.screens.play.skill.spellRange

abstract class MagicSkillActivation(skill: Skill) : SkillActivation(skill) {
    protected fun magicCanActivate(action: GameScreenAction, nextLocation: Pair<Int, Int>, gameScreenState: GameScreenState?, range: Int): Boolean {
        // Player level req
        if (GlobalState.doggo.level < skill.levelReq()) return false
        if (!GlobalState.isActive(skill)) return false
        // Requires enough MP to cover this skill's cost plus magicDamageModifyingSkillsMpUsage.
        // magicActivation later deducts only this skill's own cost.
        if (GlobalState.currentMp < skill.mpUsage() + GlobalState.magicDamageModifyingSkillsMpUsage()) return false

        return (
                spellRange(action, gameScreenState?.player?.location() ?: nextLocation, range)
                        .any { isTarget(it, gameScreenState) }
                )
    }

    /**
     * Only a non-dummy enemy in the current room makes the skill activatable, and only such an
     * enemy is targeted.
     */
    private fun isTarget(location: Pair<Int, Int>, gameScreenState: GameScreenState?): Boolean {
        val enemy = gameScreenState?.currentFloor?.getEnemyAt(location = location, inCurrentRoom = true)
        return enemy != null && enemy.type != EnemyType.DUMMY
    }

    protected fun magicActivation(
        action: GameScreenAction,
        nextLocation: Pair<Int, Int>,
        gameScreenState: GameScreenState,
        range: Int,
        magicMultiplier: Float = 1f,
        aoeRange: Int = 0
    ): Boolean {
        if (!canActivate(action, nextLocation, gameScreenState)) return false

        // Uses the player's current location, whereas magicCanActivate may fall back to
        // nextLocation.
        val enemyRange = spellRange(action, gameScreenState.player.location(), range)

        // Damage is the modified magic value times the multiplier, truncated by toInt. For
        // example, 7 × 1.5f = 10.5 gives 10.
        val skillDamage =
            (GlobalState.magicDamageModifierSkills(calcMagic(), gameScreenState) * magicMultiplier).toInt()

        // Target first enemy within range in array ordering
        val target = enemyRange.firstOrNull { isTarget(it, gameScreenState) } ?: return false

        // aoeRange defaults to 0. The target itself is skipped in the loop below, so it is not
        // struck twice.
        val adjacentLocationsOfTarget = adjacentLocations(target, true, aoeRange)

        // Play the skill's visual effect
        visualEffect(action, nextLocation, target, gameScreenState)

        // If no enemy is found at the target, false is returned. By then the visual effect has
        // already played, and no MP has been spent.
        val enemiesStruck = mutableListOf(gameScreenState.currentFloor.getEnemyAt(target) ?: return false)

        // Enemies around the target
        adjacentLocationsOfTarget.forEach {
            if (it == target) return@forEach
            gameScreenState.currentFloor.getEnemyAt(it)?.let { e -> enemiesStruck.add(e) }
        }

        // Damage all struck enemies
        enemiesStruck.forEach {
            it.takeDamage(skillDamage, gameScreenState, isMagic = true)
        }

        gameScreenState.movementController.doAttackAnimation(action, isMagic = true)

        GlobalState.currentMp -= skill.mpUsage()

        gameScreenState.wsMovementController.playerAttackSkill(
            fromLocation = gameScreenState.player.location,
            direction = action,
            enemies = enemiesStruck,
            takeDamage = skillDamage,
            skill = skill
        )

        // Show skill used text
        gameScreenState.skillTagsUi.displaySkill(skill)

        return true
    }
}
