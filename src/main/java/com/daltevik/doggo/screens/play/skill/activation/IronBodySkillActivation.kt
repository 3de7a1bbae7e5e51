/*
 * Implements Iron Body, a self-buff that costs MP and needs a minimum level, with no target tile.
 * activate checks canActivate again, spends the MP, applies the effect locally through
 * receiveEffect, reports the skill to the party connection and shows its tag. receiveEffect starts
 * the skill's timed duration in GlobalState and raises the max HP/MP changed flag.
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

data object IronBodySkillActivation : SkillActivation(skill = Skill.IRON_BODY) {

    override fun canActivate(action: GameScreenAction, nextLocation: Pair<Int, Int>, gameScreenState: GameScreenState?): Boolean {
        // Both conditions are built into the list before all() runs, so the level and MP checks
        // are always both evaluated.
        return listOf(
            GlobalState.doggo.level >= skill.levelReq(),
            GlobalState.currentMp >= skill.mpUsage(),
        ).all { it }
    }

    override fun activate(action: GameScreenAction, nextLocation: Pair<Int, Int>, damageDealt: Boolean, gameScreenState: GameScreenState): Boolean {
        // Repeats the check, so activate fails without side effects when the level or MP is too
        // low.
        if(!canActivate(action, nextLocation, gameScreenState)) return false

        // MP is spent before the effect is applied and before party members are told.
        GlobalState.currentMp -= skill.mpUsage()
        receiveEffect(gameScreenState)
        gameScreenState.wsMovementController.partySkillActivated(skill, null)
        gameScreenState.skillTagsUi.displaySkill(skill)
        // Also returns false on the success path, so this result never signals that damage was
        // dealt.
        return false
    }

    override fun receiveEffect(gameScreenState: GameScreenState, value: Int?) {
        GlobalState.applySkillDuration(skill)
        // Sets a shared flag for other code that reads it once the duration-based stat change is
        // applied.
        GlobalState.maxHpMpChanged = true
        DoggoSounds.playSound(DoggoSoundEffectsType.HEAL)
    }

    override fun toString(): String = "IronBodySkillActivation"

    override fun visualEffect(
        action: GameScreenAction,
        nextLocation: Pair<Int, Int>,
        target: Pair<Int, Int>,
        gameScreenState: GameScreenState
    ) {
        // no-op
    }
}
