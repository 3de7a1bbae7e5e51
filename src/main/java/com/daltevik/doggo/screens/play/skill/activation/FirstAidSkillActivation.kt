/*
 * Defines a self-heal that costs the skill's MP and restores a fixed 10 HP. It can be used only
 * when the level meets levelReq(), MP covers the cost and current HP is below calcMaxHp().
 * activate deducts MP, heals through receiveEffect and shows the skill tag. It returns false
 * whether or not the heal happened, and it sends nothing through wsMovementController.
 */
package com.daltevik.doggo.screens.play.skill.activation

import com.daltevik.doggo.calcMaxHp
import com.daltevik.doggo.audio.sounds.DoggoSoundEffectsType
import com.daltevik.doggo.audio.sounds.DoggoSounds
import com.daltevik.doggo.common.api.game.definitions.skill.Skill
import com.daltevik.doggo.common.api.game.websockets.models.common.GameScreenAction
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.global.util.healHp
import com.daltevik.doggo.screens.play.GameScreenState
import com.daltevik.doggo.screens.play.skill.levelReq
import com.daltevik.doggo.screens.play.skill.mpUsage

data object FirstAidSkillActivation : SkillActivation(Skill.FIRST_AID) {
    const val HEAL_AMOUNT = 10

    /**
     * All three conditions are evaluated when the list is built; none { !it } is true only if
     * every one holds, so a player at full HP cannot use the skill.
     */
    override fun canActivate(action: GameScreenAction, nextLocation: Location, gameScreenState: GameScreenState?) =
        listOf(
            GlobalState.doggo.level >= skill.levelReq(),
            GlobalState.currentMp >= skill.mpUsage(),
            GlobalState.currentHp < calcMaxHp(),
        ).none { !it }

    override fun activate(
        action: GameScreenAction,
        nextLocation: Location,
        damageDealt: Boolean,
        gameScreenState: GameScreenState,
    ): Boolean {
        if (!canActivate(action, nextLocation, gameScreenState)) return false

        // MP is spent before the heal is applied.
        GlobalState.currentMp -= this.skill.mpUsage()

        receiveEffect(gameScreenState, HEAL_AMOUNT)
        gameScreenState.skillTagsUi.displaySkill(skill)
        return false
    }

    override fun receiveEffect(gameScreenState: GameScreenState, value: Int?) {
        // A null value falls back to HEAL_AMOUNT; the heal sound plays on every call.
        GlobalState.healHp(value ?: HEAL_AMOUNT)
        DoggoSounds.playSound(DoggoSoundEffectsType.HEAL)
    }

    override fun visualEffect(
        action: GameScreenAction,
        nextLocation: Location,
        target: Location,
        gameScreenState: GameScreenState,
    ) {
    }
}
