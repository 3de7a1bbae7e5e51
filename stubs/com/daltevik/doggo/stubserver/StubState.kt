/*
 * Stand-in for the game's backend server (not part of this project): the in-memory state it keeps
 * (users, their doggos and gifts, parties) and the plain item/gold/experience bookkeeping on a doggo.
 * Nothing is stored on disk; a restart forgets everything.
 */
package com.daltevik.doggo.stubserver

import com.daltevik.doggo.common.api.game.definitions.doggo.Doggo
import com.daltevik.doggo.common.api.game.definitions.doggo.DoggoType
import com.daltevik.doggo.common.api.game.definitions.doggo.levelingExp
import com.daltevik.doggo.common.api.game.definitions.event.EventId
import com.daltevik.doggo.common.api.game.definitions.gift.Gift
import com.daltevik.doggo.common.api.game.definitions.item.Equipable
import com.daltevik.doggo.common.api.game.definitions.item.Equipment
import com.daltevik.doggo.common.api.game.definitions.item.Item
import com.daltevik.doggo.common.api.game.definitions.item.ItemCategory
import com.daltevik.doggo.common.api.game.definitions.item.ItemType
import com.daltevik.doggo.common.api.game.definitions.pet.Pet
import com.daltevik.doggo.common.api.game.definitions.settings.QuickSlot
import com.daltevik.doggo.common.api.game.definitions.skill.Skill
import com.daltevik.doggo.common.api.game.models.doggo.definitions.DoggoColor
import com.daltevik.doggo.common.api.game.models.encounter.sapling.SaplingProgress
import com.daltevik.doggo.common.api.game.models.fishing.FishingLevel
import com.daltevik.doggo.common.api.game.websockets.models.common.floor.Tower
import org.java_websocket.WebSocket
import java.util.UUID
import kotlin.random.Random

/** A mailed code (e-mail verification, password reset, account deletion) and when it stops working. */
data class MailedCode(val code: String, val expires: Long)

class StubUser(var username: String, var password: String, var email: String?, var isGeneratedUser: Boolean) {
    var authToken: String = newId()
    /** Names this user had before a claim; the client keeps sending the old one until it logs in again. */
    val formerNames = mutableSetOf<String>()
    var emailVerified = false
    var verificationCode: MailedCode? = null
    var resetCode: MailedCode? = null
    var deletionCode: String? = null
    var coins = 0L
    var maxDoggos = 2
    val doggos = mutableListOf<Doggo>()
    /** Gift box of each doggo, by doggoName. */
    val gifts = mutableMapOf<String, MutableList<Gift>>()
    /** Login-bonus days collected, by doggoName. */
    val bonusDays = mutableMapOf<String, Int>()

    fun doggo(doggoName: String) = doggos.firstOrNull { it.doggoName == doggoName } ?: fail("no doggo found")

    /** Replaces the named doggo with what [change] makes of it and returns the new one. */
    fun edit(doggoName: String, change: (Doggo) -> Doggo): Doggo {
        val index = doggos.indexOf(doggo(doggoName))
        return change(doggos[index]).also { doggos[index] = it }
    }

    fun giftBox(doggoName: String) = gifts.getOrPut(doggoName) { mutableListOf() }
}

/** One party of the WebSocket relay: a host, the members it accepted and the joiners waiting for its answer. */
class Party(val id: String, val host: WebSocket, val listed: Boolean, var hostDisplayName: String, var hostLevel: Int) {
    val members = linkedMapOf<String, WebSocket>()
    val pending = linkedMapOf<String, WebSocket>()
    var open = true
}

/** Everything the stand-in server knows. Guard every use with synchronized(state). */
class StubState {
    /** By lowercased username. */
    val users = linkedMapOf<String, StubUser>()
    val parties = linkedMapOf<String, Party>()
    /** Events on, e.g. doggo.stub.events=PIRATES,FOUNDERS; the text is what the client shows as the event's time. */
    val eventsActive = setting("doggo.stub.events", "DOGGO_STUB_EVENTS", "").split(',').filter { it.isNotBlank() }
        .associateTo(mutableMapOf()) { EventId.valueOf(it.trim()) to "ongoing" }
    /** Equipment and pets sent as gifts, by equipment id, until the receiver takes them. */
    val giftedEquipables = mutableMapOf<String, Equipable>()
    var minBuildNumber = setting("doggo.stub.minBuild", "DOGGO_STUB_MIN_BUILD", "173").toInt()
    var minVersionString = setting("doggo.stub.minVersion", "DOGGO_STUB_MIN_VERSION", "1.8.14")
    var inMaintenance = false
    /** Warm-up calls received. */
    var warmerCalls = 0
    /** Chance (wheel, scrolls); a test may set a seeded one. */
    var random: Random = Random.Default

    fun user(username: String) = users[username.lowercase()]

    fun userByToken(username: String?, token: String?): StubUser? = users.values.firstOrNull {
        it.authToken == token && username != null &&
            (it.username.equals(username, true) || it.formerNames.any { name -> name.equals(username, true) })
    }

    /** Makes a six-hex-digit code and prints it as the e-mail carrying it would. */
    fun mailCode(to: String?, what: String, minutes: Long): MailedCode {
        val code = "%06X".format(random.nextInt(0x1000000))
        println("[stub server] e-mail to ${to ?: "(no address)"}: your $what code is $code")
        return MailedCode(code, System.currentTimeMillis() + minutes * 60_000)
    }
}

class StubFailure(message: String) : Exception(message)

/** Ends the request with this message as the answer. */
fun fail(message: String): Nothing = throw StubFailure(message)

fun newId() = UUID.randomUUID().toString()

fun setting(property: String, env: String, default: String) = System.getProperty(property) ?: System.getenv(env) ?: default

/** A new doggo with the same starting values the client gives one (global/util/GlobalDoggoUtil.kt). */
fun newDoggo(displayName: String, type: DoggoType, color: DoggoColor) = Doggo(
    displayName.lowercase(), displayName, type, color, 1, 0L, 0L,
    listOf(), listOf(), listOf(), listOf(), listOf(), listOf(), listOf(),
    mapOf(0 to QuickSlot(skill = Skill.FIRST_AID)), mapOf(), null,
    10, 10, 10, 10, 10, 10,
    mapOf(), setOf(), setOf(Tower.STONE), true, 1000, listOf(), 2, FishingLevel(0, 0),
    saplingProgress = SaplingProgress()
)

private val armorCategories = setOf(ItemCategory.ARMOR, ItemCategory.ARMOR_SKIN, ItemCategory.HELMET,
    ItemCategory.HELMET_SKIN, ItemCategory.RING, ItemCategory.RING_SKIN)
private val weaponCategories = setOf(ItemCategory.WEAPON, ItemCategory.WEAPON_SKIN)

/** Equipment and pets: each piece is kept on its own with an equipment id. */
val ItemType.isEquipable get() = category != ItemCategory.USE && category != ItemCategory.MISC

fun Doggo.equipables(): List<Equipable> = weapons + armors + pets + petEquips

/** Whether [amount] of [type] fits in the bags, as the client reckons it. */
fun Doggo.hasSpace(type: ItemType, amount: Int = 1): Boolean = when (type.category) {
    ItemCategory.USE -> useItems.any { it.type == type } || useItems.size < maxUseItems
    ItemCategory.MISC -> miscItems.any { it.type == type } || miscItems.size < maxMiscItems
    in weaponCategories -> weapons.size + amount <= maxWeaponItems
    in armorCategories -> armors.size + amount <= maxArmorItems
    ItemCategory.PET -> pets.size + amount <= maxPets
    else -> petEquips.size + amount <= maxPetEquips
}

private fun List<Item>.changedBy(type: ItemType, amount: Int): List<Item> {
    val owned = firstOrNull { it.type == type }
    val left = (owned?.amount ?: 0) + amount
    return filter { it.type != type } + if (left > 0) listOf(Item(type, left)) else listOf()
}

/** Adds items; an equipable gets [existing] or a new piece with [id]. */
fun Doggo.addItem(type: ItemType, amount: Int = 1, id: String? = null, existing: Equipable? = null): Doggo {
    val piece by lazy {
        existing ?: if (type.category == ItemCategory.PET) Pet(id!!, type, 0)
        else Equipment(id!!, type, mapOf(), if (type.category.isSkin) 0 else 10, 0)
    }
    return when (type.category) {
        ItemCategory.USE -> copy(useItems = useItems.changedBy(type, amount))
        ItemCategory.MISC -> copy(miscItems = miscItems.changedBy(type, amount))
        in weaponCategories -> copy(weapons = weapons + piece as Equipment)
        in armorCategories -> copy(armors = armors + piece as Equipment)
        ItemCategory.PET -> copy(pets = pets + piece as Pet)
        else -> copy(petEquips = petEquips + piece as Equipment)
    }
}

fun Doggo.count(type: ItemType) = (useItems + miscItems).firstOrNull { it.type == type }?.amount ?: 0

/** Takes [amount] of a use or misc item; fails when the doggo has fewer. */
fun Doggo.removeItem(type: ItemType, amount: Int): Doggo {
    if (count(type) < amount) fail("not enough ${type.name}")
    return if (type.category == ItemCategory.USE) copy(useItems = useItems.changedBy(type, -amount))
    else copy(miscItems = miscItems.changedBy(type, -amount))
}

fun Doggo.equipable(id: String) = equipables().firstOrNull { it.id() == id } ?: fail("no equipment found")

fun Doggo.removeEquipable(id: String): Doggo {
    equipable(id)
    return copy(weapons = weapons.filter { it.id != id }, armors = armors.filter { it.id != id },
        pets = pets.filter { it.id != id }, petEquips = petEquips.filter { it.id != id },
        equippedIds = equippedIds - id)
}

/** Puts a changed piece of equipment back in its place. */
fun Doggo.replaceEquipment(new: Equipment) = copy(
    weapons = weapons.map { if (it.id == new.id) new else it },
    armors = armors.map { if (it.id == new.id) new else it },
    petEquips = petEquips.map { if (it.id == new.id) new else it })

fun Doggo.changeGold(change: Long): Doggo {
    if (gold + change < 0) fail("not enough gold")
    return copy(gold = gold + change)
}

fun StubUser.changeCoins(change: Long) {
    if (coins + change < 0) fail("not enough coins")
    coins += change
}

/** Adds experience, levelling up as the client does (global/util/GlobalExperienceUtil.kt). */
fun Doggo.gainExperience(gained: Long): Doggo {
    if (gained <= 0) return this
    var exp = experience + gained
    var lvl = level
    while (levelingExp(lvl) <= exp) {
        exp -= levelingExp(lvl)
        lvl++
    }
    return copy(level = lvl, experience = exp)
}

/** Grants an item: into the bag when it fits (an equipable with a new id, returned), else into the gift box. */
class Grant(val doggo: Doggo, val equipmentId: String?, val gift: Boolean)

fun StubUser.grant(doggoName: String, type: ItemType, amount: Int, from: String): Grant {
    val doggo = doggo(doggoName)
    if (!doggo.hasSpace(type, amount)) {
        giftBox(doggoName) += Gift(newId(), type, amount, null, 0, 0, from, giftExpiration(), "Your bag was full.")
        return Grant(doggo, null, true)
    }
    val id = if (type.isEquipable) newId() else null
    return Grant(edit(doggoName) { it.addItem(type, amount, id) }, id, false)
}

fun giftExpiration() = System.currentTimeMillis() + 30L * 24 * 3600 * 1000
