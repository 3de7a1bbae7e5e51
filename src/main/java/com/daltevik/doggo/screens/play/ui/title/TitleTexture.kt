/*
 * Chooses the images shown for titles. toTitleTexture maps an enemy to a texture: some enemies use
 * a pet's stage-4 texture or an item icon, the rest use their own enemy texture, and any missing
 * lookup falls back to the question-mark icon. toIcon checks which TitleAction group contains a
 * title; NPC kill titles get a skull inside a 20×20 stack, every other group maps to one texture,
 * and remaining titles go through EnemyDefeatedTitle to an enemy and then toTitleTexture. Any
 * title that still resolves to null gets the question-mark icon, so both functions always return
 * something drawable.
 */
package com.daltevik.doggo.screens.play.ui.title

import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.common.api.game.definitions.battle.EnemyType
import com.daltevik.doggo.common.api.game.definitions.doggo.DoggoType
import com.daltevik.doggo.common.api.game.definitions.item.ItemType
import com.daltevik.doggo.common.api.game.definitions.skill.Skill
import com.daltevik.doggo.common.api.game.definitions.title.EnemyDefeatedTitle
import com.daltevik.doggo.common.api.game.definitions.title.TitleType
import com.daltevik.doggo.common.api.game.models.doggo.definitions.DoggoColor
import com.daltevik.doggo.views.actor.generic.CenteredStack

fun EnemyType.toTitleTexture(): Texture {
    when(this) {
        EnemyType.GOLEM -> assets.petTextures[ItemType.GOLEM_PET]?.stage4
        EnemyType.CAT -> assets.petTextures[ItemType.CAT_PET]?.stage4
        EnemyType.DRAGON -> assets.petTextures[ItemType.DRAGON_PET]?.stage4
        EnemyType.CERBERUS -> assets.icons[ItemType.CERBERUS_PAW]
        else -> assets.enemies[this]
    }.let {
        // Each branch is a map lookup or nullable chain, so a null here means a missing entry and
        // is replaced by the question-mark icon.
        return it ?: assets.questionMarkIcon
    }
}

fun TitleType.toIcon(): Actor {
    // Checked before every other group, so a title that is also in another group still gets the
    // skull.
    TitleAction.NPC_KILL.types.contains(this).let { npcKill ->
        if (npcKill) {
            return CenteredStack().apply {
                setSize(20f, 20f)
                add(
                    Image(assets.skullTexture)
                        .apply {
                            // The skull is 17×17, smaller than its 20×20 stack, leaving a margin
                            // around it.
                            setSize(17f, 17f)
                        }
                )
            }
        }
    }

    val value =
        when {
            TitleAction.ARENA_WIN.types.contains(this)
            -> assets.menuTextures.arenaIcon
            TitleAction.SLIME_HEAL.types.contains(this)
            -> assets.getDescriptionTexture(ItemType.MP_POTION_HIGH)
            TitleAction.GOBLIN_WEAPON.types.contains(this)
            -> assets.menuTextures.swordMenuButton
            TitleAction.SKELETON_ARMOR.types.contains(this)
            -> assets.menuTextures.armorMenuButton
            TitleAction.DIG.types.contains(this)
            -> assets.encounterTextures.dig.cave
            TitleAction.FLOWER.types.contains(this)
            -> assets.encounterTextures.flower.flowerbed
            TitleAction.WIZARD_HEAL.types.contains(this)
            -> assets.skillIconTextures[Skill.WIZARD_BUFF]
            TitleAction.HERB_HEAL.types.contains(this)
            -> assets.skillIconTextures[Skill.HERB_BUFF]
            TitleAction.MEAT_BUFF.types.contains(this)
            -> assets.skillIconTextures[Skill.WARRIOR_HUSKY_BUFF]
            TitleAction.WHEEL_EGG.types.contains(this)
            -> assets.petTextures[ItemType.DRAGON_PET]?.stage1
            TitleAction.FISHING.types.contains(this)
            -> assets.encounterTextures.fishing.rodWithBait
            TitleAction.DANCE.types.contains(this)
            -> assets.doggos[DoggoType.POODLE]?.get(DoggoColor.WHITE)
            TitleAction.LISTEN.types.contains(this)
            -> assets.skillIconTextures[Skill.ELDERS_WISDOM_BUFF]
            TitleAction.CAULDRON.types.contains(this)
            -> assets.tileTextures.cauldron
            TitleAction.HOWL.types.contains(this)
            -> assets.enemies[EnemyType.WOLF]
            TitleAction.HARVEST.types.contains(this)
            -> assets.getDescriptionTexture(ItemType.STARNIGHT_BERRY)

            else -> with(EnemyDefeatedTitle) { toEnemy() }?.toTitleTexture()
        } ?: assets.questionMarkIcon

    // Sized 20×20 like the skull stack, so every title icon takes the same space.
    return Image(value).apply {
        setSize(20f, 20f)
    }
}
