/*
 * Defines a heal that restores 15% of max HP and also sends the healed amount to the party through
 * partySkillActivated. receiveEffect applies a heal of a given value, or of the default share when
 * none is given. It skips both the heal and the sound when HP is zero or below. activate spends
 * MP, heals locally, notifies the party and shows the skill tag, and it returns false in every
 * case.
 */
package com.daltevik.doggo.screens.play.skill.activation

import com.daltevik.bsc.websocket.webSocketClient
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

data object HealSkillActivation : SkillActivation(Skill.HEAL) {
    /**
     * The third condition lets the skill be used at full HP while webSocketClient.isActive() is
     * true; the level and MP requirements still apply.
     */
    override fun canActivate(action: GameScreenAction, nextLocation: Location, gameScreenState: GameScreenState?) =
        listOf(
            GlobalState.doggo.level >= skill.levelReq(),
            GlobalState.currentMp >= skill.mpUsage(),
            GlobalState.currentHp < calcMaxHp() || webSocketClient.isActive(),
        ).none { !it }

    override fun activate(
        action: GameScreenAction,
        nextLocation: Location,
        damageDealt: Boolean,
        gameScreenState: GameScreenState,
    ): Boolean {
        if (!canActivate(action, nextLocation, gameScreenState)) return false

        GlobalState.currentMp -= this.skill.mpUsage()
        // Example: a max HP of 120 gives 120 * 0.15 = 18, while a max HP of 50 gives 7.5, which
        // truncates to 7.
        val healAmount = (calcMaxHp() * HEAL_AMOUNT).toInt()
        receiveEffect(
            gameScreenState,
            healAmount,
        )
        // The party receives the same amount computed here, not a value recomputed from each
        // receiver's own max HP.
        gameScreenState.wsMovementController.partySkillActivated(skill, healAmount)

        gameScreenState.skillTagsUi.displaySkill(skill)
        return false
    }

    override fun receiveEffect(gameScreenState: GameScreenState, value: Int?) {
        // When called from activate, MP has already been deducted before this check, so a player
        // at zero HP still pays for the skill but gains no HP.
        if (GlobalState.currentHp <= 0) return
        // A null value recomputes 15% of the local calcMaxHp(), truncated to Int.
        GlobalState.healHp(value ?: (calcMaxHp() * HEAL_AMOUNT).toInt())
        DoggoSounds.playSound(DoggoSoundEffectsType.HEAL)
    }

    override fun visualEffect(
        action: GameScreenAction,
        nextLocation: Location,
        target: Location,
        gameScreenState: GameScreenState,
    ) {
    }

    /**
     * This is a fraction of calcMaxHp(), not an HP amount.
     */
    const val HEAL_AMOUNT = 0.15f
}
