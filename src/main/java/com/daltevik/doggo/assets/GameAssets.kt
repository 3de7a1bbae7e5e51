/*
 * Gathers the game's loaded textures, skins, layouts, dialogs and text tables into one immutable
 * value, and picks which icon to show for an item or an equipable. Lookups go through maps keyed
 * by game definitions such as ItemType, Tower and Skill. When no entry matches, the question-mark
 * icon from `assets` is returned, so callers always get a Texture. Pets are handled separately
 * because their picture depends on their step count.
 */
package com.daltevik.doggo.assets

import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.graphics.g2d.ParticleEffect
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.scenes.scene2d.ui.Skin
import com.daltevik.doggo.common.api.game.definitions.battle.EnemyType
import com.daltevik.doggo.common.api.game.definitions.doggo.DoggoType
import com.daltevik.doggo.common.api.game.definitions.item.Equipable
import com.daltevik.doggo.common.api.game.definitions.item.ItemType
import com.daltevik.doggo.common.api.game.definitions.pet.Pet
import com.daltevik.doggo.common.api.game.definitions.quest.Encounter
import com.daltevik.doggo.common.api.game.definitions.quest.Quest
import com.daltevik.doggo.common.api.game.definitions.skill.Skill
import com.daltevik.doggo.common.api.game.models.doggo.definitions.DoggoColor
import com.daltevik.doggo.common.api.game.websockets.models.common.floor.Tower
import com.daltevik.doggo.definition.assets.TileTextures
import com.daltevik.doggo.definition.copy.DoggoCopy
import com.daltevik.doggo.definition.copy.SkillDescriptions
import com.daltevik.doggo.definition.encounter.EncounterTextures
import com.daltevik.doggo.definition.menu.MenuTextures
import com.daltevik.doggo.definition.newlayout.TowerLayouts
import com.daltevik.doggo.definition.pet.PetTextures
import com.daltevik.doggo.definition.quest.EncounterDialog
import com.daltevik.doggo.definition.quest.NpcTextures
import com.daltevik.doggo.definition.quest.QuestDialog
import com.daltevik.doggo.definition.room.RoomLayout
import com.daltevik.doggo.definition.shop.AllGreetings
import com.daltevik.doggo.particles.ParticleType
import com.daltevik.doggo.screens.play.character.enemy.boss.cat.CatBossTextures
import com.daltevik.doggo.screens.play.character.enemy.boss.golem.GolemBossTextures
import com.daltevik.doggo.screens.play.character.player.pet.pickTexture
import com.daltevik.doggo.screens.play.character.player.pet.playerPetStage

/**
 * Particle effects are stored as functions, so a caller invokes the entry for a ParticleType to
 * obtain an effect. Nested maps need two lookups: doggos go by type then colour, and quests go by
 * tower then quest.
 */
data class GameAssets(
    val tileTextures: TileTextures,
    val enemies: Map<EnemyType, Texture>,
    val doggos: Map<DoggoType, Map<DoggoColor, Texture>>,
    val npcTextures: NpcTextures,
    val skin: Skin,
    val font14Skin: Skin,
    val font175Skin: Skin,
    val menuTextures: MenuTextures,
    val icons: Map<ItemType, Texture>,
    val questionMarkIcon: Texture,
    val goldIcon: Texture,
    val golemBossTextures: Map<EnemyType, GolemBossTextures>,
    val catBossTextures: Map<EnemyType, CatBossTextures>,
    val dangerTile: Texture,
    val squirrelRunningTexture: Texture,
    val squirrelSittingTexture: Texture,
    val crownTexture: Texture,
    val skullTexture: Texture,
    val itemDescriptions: Map<ItemType, String>,
    val greetings: AllGreetings,
    val coinTextures: List<Texture>,
    val particles: Map<ParticleType, () -> ParticleEffect>,
    val smallHelmetArmors: Map<ItemType, Texture>,
    val largeHelmetsArmors: Map<ItemType, Texture>,
    val smallTailArmors: Map<ItemType, Texture>,
    val hugeHelmets: Map<ItemType, Texture>,
    val towerLayouts: Map<Tower, TowerLayouts>,
    val towerBackgrounds: Map<Tower, Texture>,
    val golemBossLayout: RoomLayout,
    val catBossLayout: RoomLayout,
    val petTextures: Map<ItemType, PetTextures>,
    val skillTextures: Map<Skill, List<TextureRegion>>,
    val skillIconTextures: Map<Skill, Texture>,
    val copy: DoggoCopy,
    val quests: Map<Tower, Map<Quest, QuestDialog>>,
    val encounters: Map<Encounter, EncounterDialog>,
    val encounterTextures: EncounterTextures,
    val skillDescriptions: SkillDescriptions
) {
    fun getDescriptionTexture(type: ItemType?): Texture {
        // A null type, or a type with no icon entry, makes the lookup yield null, and the
        // question-mark icon is used instead.
        return icons[type] ?: assets.questionMarkIcon
    }

    fun getEquipableDescriptionTexture(equipable: Equipable): Texture {
        // For a pet, a missing PetTextures entry returns the question-mark icon at once. Otherwise
        // playerPetStage turns the pet's steps into a stage, and pickTexture chooses that stage's
        // texture. If pickTexture returns null, the question-mark icon is used as well.
        return if (equipable is Pet) {
            (assets.petTextures[equipable.type] ?: return assets.questionMarkIcon).pickTexture(
                playerPetStage(equipable.steps)
            ) ?: assets.questionMarkIcon
        } else {
            // Any other equipable is shown by its item type's icon through getDescriptionTexture,
            // so it gets the same fallback.
            assets.getDescriptionTexture(equipable.type())
        }
    }
}
