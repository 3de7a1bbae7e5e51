/*
 * Defines a self-targeted skill that, once the dog's level and current MP suffice, spends the MP,
 * starts the skill's timed effect through GlobalState, tells the websocket controller that the
 * party skill fired and shows its tag. activate runs canActivate itself, so callers need not check
 * first, while receiveEffect keeps the local effect apart from the MP spend and the network call.
 */
package com.daltevik.doggo.screens.play.skill.activation

import com.daltevik.doggo.audio.sounds.DoggoSoundEffectsType
import com.daltevik.doggo.audio.sounds.DoggoSounds
import com.daltevik.doggo.common.api.game.definitions.skill.Skill
import com.daltevik.doggo.common.api.game.websockets.models.common.GameScreenAction
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.global.util.applySkillDuration
import com.daltevik.doggo.screens.play.GameScreenState
import com.daltevik.doggo.screens.play.skill.levelReq
import com.daltevik.doggo.screens.play.skill.mpUsage

data object StalwartGuardSkillActivation : SkillActivation(Skill.STALWART_GUARD) {
    override fun canActivate(
        action: GameScreenAction,
        nextLocation: Pair<Int, Int>,
        gameScreenState: GameScreenState?
    ): Boolean {
        val level = GlobalState.doggo.level
        val levelReq = skill.levelReq()

        // Both conditions must hold; action, location and screen state are never consulted, so the
        // skill can be used from any square.
        return listOf(
            level >= levelReq,
            GlobalState.currentMp >= skill.mpUsage()
        ).all { it }
    }

    override fun activate(
        action: GameScreenAction,
        nextLocation: Pair<Int, Int>,
        damageDealt: Boolean,
        gameScreenState: GameScreenState
    ): Boolean {
        if (canActivate(
                action = action,
                nextLocation = nextLocation,
                gameScreenState = gameScreenState
            )
        ) {
            // canActivate has just required currentMp to be at least the cost, so this subtraction
            // cannot take MP below zero.
            GlobalState.currentMp -= skill.mpUsage()

            // No value is passed, so the default declared on the base receiveEffect applies.
            receiveEffect(gameScreenState)

            gameScreenState.wsMovementController.partySkillActivated(skill, null)
            gameScreenState.skillTagsUi.displaySkill(skill)
        } else {
            return false
        }

        return false
    }

    override fun receiveEffect(
        gameScreenState: GameScreenState,
        value: Int?,
    ) {
        GlobalState.applySkillDuration(skill)
        // Set next to the duration so shared state marks that max HP/MP may have changed.
        GlobalState.maxHpMpChanged = true

        DoggoSounds.playSound(DoggoSoundEffectsType.HEAL)
    }

    override fun visualEffect(
        action: GameScreenAction,
        nextLocation: Pair<Int, Int>,
        target: Pair<Int, Int>,
        gameScreenState: GameScreenState
    ) {
        // no visual effect
    }
}
