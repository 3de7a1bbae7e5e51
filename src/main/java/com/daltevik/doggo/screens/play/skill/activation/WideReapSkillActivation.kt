/*
 * Implements an area melee skill that strikes a 3x3 block around the target square plus six
 * squares widening it across the facing direction. canActivate gates on level, the skill being
 * active in GlobalState, enough MP for this skill plus attack-modifying skills, and at least one
 * non-dummy enemy in range. activate reruns that check, then plays the sweep animation, damages
 * each enemy found, spends MP and reports the hit to the websocket controller. Both passes take
 * their squares from locations, so the area checked is the area struck.
 */
package com.daltevik.doggo.screens.play.skill.activation

import com.badlogic.gdx.graphics.g2d.Sprite
import com.badlogic.gdx.math.Vector2
import com.daltevik.doggo.calcAttack
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.common.api.game.definitions.battle.EnemyType
import com.daltevik.doggo.common.api.game.definitions.skill.Skill
import com.daltevik.doggo.common.api.game.websockets.models.common.GameScreenAction
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.global.util.attackDamageModifierSkills
import com.daltevik.doggo.global.util.attackDamageModifyingSkillsMpUsage
import com.daltevik.doggo.global.util.isActive
import com.daltevik.doggo.screens.play.GameScreenState
import com.daltevik.doggo.screens.play.character.enemy.IEnemy
import com.daltevik.doggo.screens.play.character.toVector
import com.daltevik.doggo.screens.play.skill.levelReq
import com.daltevik.doggo.screens.play.skill.mpUsage
import com.daltevik.doggo.views.sprite.animation.DoggoAnimation

data object WideReapSkillActivation : SkillActivation(Skill.WIDE_REAP) {
    /**
     * Builds 15 squares: the 3x3 block centred on l plus two columns of three squares two steps
     * out; all 15 pairs differ, so the set drops none.
     */
    private fun locations(
        l: Pair<Int, Int>,
        action: GameScreenAction
    ): Set<Pair<Int, Int>> {
        // Add surrounding squares
        val squares = setOf(
            // player location
            l.copy(),
            l.copy(first = l.first + 1),
            l.copy(first = l.first - 1),
            l.copy(second = l.second + 1),
            l.copy(first = l.first + 1, second = l.second + 1),
            l.copy(first = l.first - 1, second = l.second + 1),
            l.copy(second = l.second - 1),
            l.copy(first = l.first + 1, second = l.second - 1),
            l.copy(first = l.first - 1, second = l.second - 1),
        )

        // Add wide squares
        val wideSquares = if (setOf(GameScreenAction.UP, GameScreenAction.DOWN).contains(action)) {
            // For UP or DOWN the area widens along first: l = (5,5) adds (7,4), (7,5), (7,6),
            // (3,4), (3,5) and (3,6), giving a 5x3 area.
            setOf(
                l.copy(first = l.first + 2),
                l.copy(first = l.first - 2),
                l.copy(first = l.first + 2, second = l.second + 1),
                l.copy(first = l.first - 2, second = l.second + 1),
                l.copy(first = l.first + 2, second = l.second - 1),
                l.copy(first = l.first - 2, second = l.second - 1),
            )
        } else {
            // Any other action, PASS included, widens along second instead, giving a 3x5 area.
            setOf(
                l.copy(second = l.second + 2),
                l.copy(second = l.second - 2),
                l.copy(first = l.first + 1, second = l.second + 2),
                l.copy(first = l.first + 1, second = l.second - 2),
                l.copy(first = l.first - 1, second = l.second + 2),
                l.copy(first = l.first - 1, second = l.second - 2),
            )
        }

        return squares + wideSquares
    }

    override fun canActivate(
        action: GameScreenAction,
        nextLocation: Pair<Int, Int>,
        gameScreenState: GameScreenState?
    ): Boolean {
        val level = GlobalState.doggo.level
        val levelReq = skill.levelReq()
        if (level < levelReq) {
            return false
        } else if (!GlobalState.isActive(skill)) {
            // Level alone is not enough; GlobalState.isActive must also report this skill.
            return false
        } else if (GlobalState.currentMp < (skill.mpUsage() + GlobalState.attackDamageModifyingSkillsMpUsage())) {
            // MP must cover this skill's cost plus the attack-modifying skills' cost, e.g. 10 + 5
            // needs at least 15 MP.
            return false
        }

        // Check if any enemies near player
        val locations = locations(
            l = nextLocation,
            action = action
        )

        // Succeeds on the first non-dummy enemy found; dummies alone never enable the skill, and a
        // null screen state makes each lookup null, so the result is false.
        for (loc in locations) {
            if (gameScreenState?.currentFloor?.getEnemyAt(
                    loc,
                    true
                )?.let { it.type != EnemyType.DUMMY } == true
            ) {
                return true
            }
        }

        // No enemies in any of these locations
        return false
    }

    /**
     * Moves the animation origin two squares back on first and one on second, e.g. (5,5) becomes
     * (3,4).
     */
    private fun animationStart(l: Pair<Int, Int>): Vector2 = l.copy(
        first = l.first - 2,
        second = l.second - 1,
    ).toVector()

    override fun visualEffect(
        action: GameScreenAction,
        nextLocation: Pair<Int, Int>,
        target: Pair<Int, Int>,
        gameScreenState: GameScreenState
    ) {
        // With no textures registered for this skill nothing is drawn; damage in activate does not
        // depend on it.
        val playerSkillTextures = assets.skillTextures[skill] ?: return

        val skillAnimation = gameScreenState.skillAnimation

        val skillTextures = playerSkillTextures.map { Sprite(it) }
        val batch = gameScreenState.batch

        val l = animationStart(nextLocation)

        // PASS keeps the UP orientation.
        val rotation = when (action) {
            GameScreenAction.UP -> 0f
            GameScreenAction.DOWN -> 180f
            GameScreenAction.LEFT -> 90f
            GameScreenAction.RIGHT -> 270f
            GameScreenAction.PASS -> 0f
        }

        // The lambda ends the animation once currentFade reaches zero or below.
        skillAnimation.displaySkill(DoggoAnimation(
            sprites = skillTextures,
            0f,
            batch = batch,
            startLocation = l,
            startRotation = rotation,
            fadeVelocity = 0.05f,
        )) { it.currentFade <= 0f }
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
            val enemies = mutableListOf<IEnemy>()

            // One attack value, already adjusted by the attack-modifying skills, is computed once
            // and dealt to every enemy hit.
            val attack = GlobalState.attackDamageModifierSkills(
                calcAttack = calcAttack(),
                gameScreenState
            )

            visualEffect(
                action = action,
                nextLocation = nextLocation,
                target = nextLocation,
                gameScreenState = gameScreenState
            )

            val locations = locations(
                l = nextLocation,
                action = action
            )

            for (loc in locations) {
                // This lookup has no DUMMY filter, so once a real enemy is in range, any dummy in
                // the area is also hit and reported.
                gameScreenState.currentFloor.getEnemyAt(
                    loc
                )?.let {
                    enemies.add(it)
                    it.takeDamage(
                        attack = attack,
                        gameState = gameScreenState
                    )
                }
            }

            // Do animation on player
            gameScreenState.movementController.doAttackAnimation(
                action = action
            )

            // Only this skill's own cost is subtracted here, after the damage pass.
            GlobalState.currentMp -= skill.mpUsage()

            // The report uses the player's current location rather than nextLocation, and lists
            // enemies in the order the squares were iterated.
            gameScreenState.wsMovementController.playerAttackSkill(
                fromLocation = gameScreenState.player.location,
                direction = action,
                enemies = enemies,
                takeDamage = attack,
                skill = skill
            )

            gameScreenState.skillTagsUi.displaySkill(skill)
        } else {
            return false
        }

        return true
    }

    override fun receiveEffect(
        gameScreenState: GameScreenState,
        value: Int?,
    ) {
        // no effect
    }
}
