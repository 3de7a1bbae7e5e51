/*
 * Defines an area skill that hits every enemy in the player's current room with the same magic
 * damage. canActivate checks the player's level, checks MP against the skill's cost plus
 * magicDamageModifyingSkillsMpUsage(), and requires the room to hold at least one enemy. activate
 * runs that check again and then takes these steps in order: it computes damage, starts an
 * explosion particle effect over the room, damages each enemy, deducts MP, reports the attack
 * through wsMovementController and shows the skill tag. receiveEffect does nothing for this skill.
 */
package com.daltevik.doggo.screens.play.skill.activation

import com.badlogic.gdx.math.Vector2
import com.daltevik.doggo.calcMagic
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.common.api.game.definitions.skill.Skill
import com.daltevik.doggo.common.api.game.websockets.models.common.GameScreenAction
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.global.util.magicDamageModifierSkills
import com.daltevik.doggo.global.util.magicDamageModifyingSkillsMpUsage
import com.daltevik.doggo.particles.ParticleType
import com.daltevik.doggo.screens.play.GameScreenState
import com.daltevik.doggo.screens.play.character.toVector
import com.daltevik.doggo.screens.play.character.enemy.IEnemy
import com.daltevik.doggo.screens.play.skill.levelReq
import com.daltevik.doggo.screens.play.skill.mpUsage

data object ExplosionSkillActivation : MagicSkillActivation(Skill.EXPLOSION) {
    private const val MAGIC_MULTIPLIER = 50f

    override fun canActivate(
        action: GameScreenAction,
        nextLocation: Location,
        gameScreenState: GameScreenState?
    ): Boolean {

        // Refuses when the level is below levelReq() or when current MP is less than this skill's
        // cost plus the extra usage reported by GlobalState.magicDamageModifyingSkillsMpUsage().
        if (GlobalState.doggo.level < skill.levelReq() ||
            GlobalState.currentMp < skill.mpUsage() + GlobalState.magicDamageModifyingSkillsMpUsage()
        ) return false

        // A null state, floor, room or enemy list makes the safe-call chain yield null, and null
        // == true is false, so activation is refused; an empty enemy list is refused too.
        return gameScreenState?.currentFloor
            ?.currentRoom()
            ?.enemies
            ?.isNotEmpty() == true
    }

    override fun activate(
        action: GameScreenAction,
        nextLocation: Location,
        damageDealt: Boolean,
        gameScreenState: GameScreenState,
    ): Boolean {
        // Repeats the gate so a direct call cannot deal damage or spend MP when the conditions
        // fail.
        if (!canActivate(action, nextLocation, gameScreenState)) return false

        val baseMagic = calcMagic()
        // The multiplier comes from magicDamageModifierSkills, which is given the base magic from
        // calcMagic(), and is then scaled by 50. For example, a multiplier of 1.3 gives (1.3 *
        // 50).toInt() = 65, with any fraction truncated.
        val magicMultiplier = GlobalState.magicDamageModifierSkills(baseMagic, gameScreenState)
        val damage = (magicMultiplier * MAGIC_MULTIPLIER).toInt()


        // Both location arguments are the player's own location, so visualEffect looks up the room
        // the player stands in.
        visualEffect(action, gameScreenState.player.location(), gameScreenState.player.location(), gameScreenState)

        val enemies = gameScreenState.currentFloor.currentRoom().enemies
        // Every enemy receives the identical damage value, flagged as magic.
        enemies.forEach { enemy: IEnemy ->
            enemy.takeDamage(
                attack = damage,
                gameState = gameScreenState,
                isMagic = true,
            )
        }

        // Only this skill's own mpUsage() is subtracted here.
        GlobalState.currentMp -= this.skill.mpUsage()

        // The same enemy list and damage value applied locally are sent on, along with the action
        // as the direction.
        gameScreenState.wsMovementController.playerAttackSkill(
            fromLocation = gameScreenState.player.location,
            direction = action,
            enemies = enemies,
            takeDamage = damage,
            skill = this.skill,
        )

        gameScreenState.skillTagsUi.displaySkill(skill)

        return true
    }


    override fun receiveEffect(gameScreenState: GameScreenState, value: Int?) {}

    override fun visualEffect(
        action: GameScreenAction,
        nextLocation: Location,
        target: Location,
        gameScreenState: GameScreenState,
    ) {

        // The room id found for the location indexes into rooms, and a missing entry gives a null
        // room.
        val room = gameScreenState.currentFloor.roomIdByLocation(nextLocation)
            .let { gameScreenState.currentFloor.rooms[it] }

        // With no room, or with no factory registered for ParticleType.EXPLOSION on the next line,
        // the method returns without showing any effect.
        val roomLocation = room?.location?.toVector(Vector2(110f, 180f)) ?: return
        val effect = assets.particles[ParticleType.EXPLOSION]?.invoke() ?: return
        effect.setPosition(roomLocation.x, roomLocation.y)
        effect.start()
        gameScreenState.frontParticleEffects.add(effect)
    }
}
