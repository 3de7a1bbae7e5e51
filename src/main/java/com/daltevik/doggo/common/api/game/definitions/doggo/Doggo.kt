package com.daltevik.doggo.common.api.game.definitions.doggo

import com.daltevik.doggo.common.api.game.definitions.battle.EnemyType
import com.daltevik.doggo.common.api.game.definitions.item.Equipment
import com.daltevik.doggo.common.api.game.definitions.item.Item
import com.daltevik.doggo.common.api.game.definitions.pet.Pet
import com.daltevik.doggo.common.api.game.definitions.quest.Quest
import com.daltevik.doggo.common.api.game.definitions.settings.QuickSlot
import com.daltevik.doggo.common.api.game.definitions.skill.Skill
import com.daltevik.doggo.common.api.game.definitions.title.TitleType
import com.daltevik.doggo.common.api.game.models.doggo.definitions.DoggoColor
import com.daltevik.doggo.common.api.game.models.doggo.definitions.ShadowbannedDoggoReason
import com.daltevik.doggo.common.api.game.models.encounter.sapling.SaplingProgress
import com.daltevik.doggo.common.api.game.models.fishing.FishingLevel
import com.daltevik.doggo.common.api.game.websockets.models.common.floor.Tower

/**
 * Represents a single doggo in the game.
 *
 * @property doggoName Name identifying the doggo
 * @property type Label of the doggo's character type
 * @property color Label of the doggo's character color
 * @property level Level of the doggo
 * @property experience Accumulated exp of the doggo
 * @property gold Accumulated gold of the doggo
 * @property quickSlots Quick slots of the doggo
 */
data class Doggo(
    val doggoName: String,
    val displayName: String,
    val type: DoggoType,
    val color: DoggoColor,
    val level: Int,
    val experience: Long,
    val gold: Long,
    val useItems: List<Item>,
    val miscItems: List<Item>,
    val weapons: List<Equipment>,
    val armors: List<Equipment>,
    val pets: List<Pet>,
    val petEquips: List<Equipment>,
    val equippedIds: List<String>,
    val quickSlots: Map<Int, QuickSlot>,
    val titles: Map<TitleType, Int>,
    val activeTitle: TitleType?,
    val maxUseItems: Int,
    val maxWeaponItems: Int,
    val maxArmorItems: Int,
    val maxMiscItems: Int,
    val maxPets: Int,
    val maxPetEquips: Int,
    val questInProgress: Map<Quest, Map<EnemyType, Int>>,
    val questCompleted: Set<Quest>,
    val towersUnlocked: Set<Tower>,
    val hasDaily: Boolean,
    val arenaRank: Int,
    val arenaSkills: List<Skill>,
    val arenaRefreshesLeft: Int,
    val fishingLevel: FishingLevel,
    val shadowbanReason: ShadowbannedDoggoReason? = null,
    val shadowbanMessage: String? = null,
    val saplingProgress: SaplingProgress
)
