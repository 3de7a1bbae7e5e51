/*
 * Implements Knockback, which works only while the skill is already active in GlobalState and an
 * enemy stands on the next tile. activate pushes the enemy by queueing the player's action as the
 * enemy's movement, but only offline or as lobby host, then spends the skill's MP. It then either
 * deals the attack damage itself or, if damage was already dealt this turn, only reports the skill
 * with zero damage. visualEffect applies the same push under the same host-or-offline rule.
 */
package com.daltevik.doggo.screens.play.skill.activation

import com.daltevik.bsc.websocket.webSocketClient
import com.daltevik.doggo.calcAttack
import com.daltevik.doggo.common.api.game.definitions.skill.Skill
import com.daltevik.doggo.common.api.game.websockets.models.common.GameScreenAction
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.global.util.attackDamageModifierSkills
import com.daltevik.doggo.global.util.attackDamageModifyingSkillsMpUsage
import com.daltevik.doggo.global.util.isActive
import com.daltevik.doggo.multiplayer.MultiplayerLobby
import com.daltevik.doggo.screens.play.GameScreenState
import com.daltevik.doggo.screens.play.character.enemy.Enemy
import com.daltevik.doggo.screens.play.skill.levelReq
import com.daltevik.doggo.screens.play.skill.mpUsage

data object KnockbackSkillActivation : SkillActivation(skill = Skill.KNOCKBACK) {
    /**
     * Returns false when gameScreenState is null, because the enemy lookup then yields null.
     */
    override fun canActivate(action: GameScreenAction, nextLocation: Pair<Int, Int>, gameScreenState: GameScreenState?): Boolean {
        if(GlobalState.doggo.level < skill.levelReq()) return false
        if(GlobalState.isActive(skill).not()) return false
        // MP must cover this skill plus every active damage-modifying skill, e.g. 5 + 10 = 15
        // needed.
        if(GlobalState.currentMp < (skill.mpUsage() + GlobalState.attackDamageModifyingSkillsMpUsage())) return false

        return gameScreenState?.currentFloor?.getEnemyAt(nextLocation) is Enemy
    }

    override fun activate(action: GameScreenAction, nextLocation: Pair<Int, Int>, damageDealt: Boolean, gameScreenState: GameScreenState): Boolean {
        // No enemy on the tile returns false before any MP is spent or movement is queued.
        val enemy = gameScreenState.currentFloor.getEnemyAt(nextLocation) as? Enemy ?: return false

        // Movement is queued only when no websocket is active or this client is the host.
        if(!webSocketClient.isActive() || MultiplayerLobby.isHost) {
            enemy.queueMovement(action)
        }

        // Only this skill's own mpUsage is subtracted here.
        GlobalState.currentMp -= skill.mpUsage()
        gameScreenState.skillTagsUi.displaySkill(skill)

        // If no damage was dealt yet, base calcAttack is passed through the damage-modifying
        // skills, animated, applied and reported, and the method returns true. Otherwise it
        // reports 0 damage with takesTurn = false and returns false.
        return if(!damageDealt) {
            val actualDamage = GlobalState.attackDamageModifierSkills(
                calcAttack(), gameScreenState
            )
            gameScreenState.movementController.doAttackAnimation(action)
            enemy.takeDamage(actualDamage, gameScreenState)

            gameScreenState.wsMovementController.playerAttackSkill(gameScreenState.player.location, action, listOf(enemy), actualDamage, skill)
            true
        } else {
            gameScreenState.wsMovementController.playerAttackSkill(gameScreenState.player.location, action, listOf(enemy), 0, skill, takesTurn = false)
            false
        }
    }

    override fun receiveEffect(gameScreenState: GameScreenState, value: Int?) {

    }

    override fun visualEffect(action: GameScreenAction, nextLocation: Pair<Int, Int>, target: Pair<Int, Int>, gameScreenState: GameScreenState) {
        // Queues the same push under the same host-or-offline condition as activate, without
        // spending MP or dealing damage.
        if(!webSocketClient.isActive() || MultiplayerLobby.isHost) {
            (gameScreenState.currentFloor.getEnemyAt(nextLocation) as? Enemy)?.queueMovement(action)
        }
    }

    override fun toString(): String = "KnockbackSkillActivation"
}
