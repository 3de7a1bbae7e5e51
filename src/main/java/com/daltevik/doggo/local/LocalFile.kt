/*
 * Keeps per-user game settings and progress in one mutable LocalFile and stores it on the device
 * as Base64-encoded JSON. loadLocalFile must run first: it assigns the top-level localFile from
 * the stored file or from defaults. Each save method then changes fields and calls persist, which
 * serializes that top-level instance and overwrites the file. Most player data sits in maps keyed
 * by a username or doggo name, while sound, controls, last tower and last login appearance are
 * single values shared by all players.
 */
package com.daltevik.doggo.local

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.utils.Base64Coder
import com.badlogic.gdx.utils.TimeUtils
import com.daltevik.doggo.gson
import com.daltevik.doggo.common.api.game.definitions.battle.Difficulty
import com.daltevik.doggo.common.api.game.definitions.doggo.Doggo
import com.daltevik.doggo.common.api.game.definitions.doggo.DoggoType
import com.daltevik.doggo.common.api.game.definitions.skill.Skill
import com.daltevik.doggo.common.api.game.models.doggo.definitions.DefaultDoggoColor
import com.daltevik.doggo.common.api.game.models.pvp.PvpDoggo
import com.daltevik.doggo.common.api.game.websockets.models.common.floor.Tower
import com.daltevik.doggo.global.util.getVisibleArmor
import com.daltevik.doggo.global.util.getVisibleHelmet
import com.daltevik.doggo.global.util.getVisibleWeapon
import com.daltevik.doggo.screens.play.movement.controls.ControlsType

/**
 * LocalFile() with no arguments is the default profile used when nothing is stored or loading
 * fails; each map holds one entry per key passed to the matching save method.
 */
data class LocalFile(
    var username: String? = null,
    var password: String? = null,
    var isGenerated: Boolean = false,
    var towerDifficulty: MutableMap<String, TowerDifficulty> = mutableMapOf(),
    var selectedDoggo: MutableMap<String, String> = mutableMapOf(),
    var backgroundMusic: Boolean = true,
    var soundEffects: Boolean = true,
    var lastLoginDoggo: LastLoginDoggo = LastLoginDoggo(
        DoggoType.HUSKY,
        DefaultDoggoColor[DoggoType.HUSKY],
        null,
        null,
        null
    ),

    var lastTower: Tower = Tower.STONE,
    var voiceOver: Boolean = false,
    var skills: MutableMap<String, List<Skill>> = mutableMapOf(),
    var controlsType: ControlsType = ControlsType.RIGHT_DPAD,
    var dailyQuests: MutableMap<String, LocalDailyQuests> = mutableMapOf(),
    var arenaOpponents: MutableMap<String, List<PvpDoggo>> = mutableMapOf(),
    var foughtOpponents: MutableMap<String, List<String>> = mutableMapOf(),
    var localTimedFeature: MutableMap<String, MutableMap<LocalTimedFeature, Long>> = mutableMapOf()
) {

    /**
     * Stamps the current time for this feature under the user, creating the user's map on first
     * use, so getTimedFeature can later measure the elapsed delay.
     */
    fun saveTimedFeature(username: String, feature: LocalTimedFeature) {
        val oldMap = localTimedFeature[username] ?: mutableMapOf()
        oldMap[feature] = TimeUtils.millis()

        localTimedFeature[username] = oldMap

        persist()
    }

    /**
     * Returns true when the feature was never stamped for this user or when strictly more than
     * feature.delay milliseconds have passed; with delay 60000, a stamp at 1000 and now 50000, the
     * gap of 49000 is not above 60000, so it returns false.
     */
    fun getTimedFeature(username: String, feature: LocalTimedFeature): Boolean {
        return localTimedFeature[username]?.let {
            val lastTime = it[feature]
            // This return exits getTimedFeature directly, so the outer ?: true only applies when
            // the user has no map at all.
            return lastTime?.let {
                TimeUtils.millis() - it > feature.delay
            } ?: true
        } ?: true
    }

    fun saveFoughtOpponents(userDoggoName: String, opponent: String) {
        val oldFought = foughtOpponents[userDoggoName]
        // Builds a new list with the opponent appended, so the same name can appear more than once
        // and an unknown key starts from an empty list.
        foughtOpponents[userDoggoName] = (oldFought ?: emptyList()) + opponent

        persist()
    }

    fun saveOpponents(userDoggoName: String, opponents: List<PvpDoggo>, emptyFought: Boolean = true) {
        arenaOpponents[userDoggoName] = opponents
        // By default a fresh opponent set also clears the fought list for that doggo; passing
        // false keeps the earlier fights.
        if (emptyFought)
            foughtOpponents[userDoggoName] = emptyList()

        persist()
    }

    fun saveControlsType(type: ControlsType) {
        this.controlsType = type
        persist()
    }

    fun saveSkills(userDoggoName: String, skills: List<Skill>) {
        this.skills[userDoggoName] = skills
        persist()
    }

    fun saveVoiceOver(voiceOver: Boolean) {
        // An unchanged value returns early so no file write happens; the music and sound setters
        // follow the same rule.
        if (this.voiceOver == voiceOver) return
        this.voiceOver = voiceOver
        persist()
    }

    fun saveBackgroundMusic(backgroundMusic: Boolean) {
        if (this.backgroundMusic == backgroundMusic) return
        this.backgroundMusic = backgroundMusic
        persist()
    }

    fun saveSoundEffects(soundEffects: Boolean) {
        if (this.soundEffects == soundEffects) return
        this.soundEffects = soundEffects
        persist()
    }

    fun saveSelectedDoggo(username: String, doggo: Doggo) {
        this.apply {
            val localDoggo = doggo.toLastLoginDoggo()
            // Writing is skipped only when both the stored name and the appearance match, so a
            // changed helmet, armor or weapon alone still persists.
            if (selectedDoggo[username] == doggo.doggoName &&
                lastLoginDoggo == localDoggo
            )
                return

            selectedDoggo[username] = doggo.doggoName
            lastLoginDoggo = localDoggo
            persist()
        }
    }

    fun saveLastLoginDoggo(doggo: Doggo) {
        lastLoginDoggo = doggo.toLastLoginDoggo()
        persist()
    }

    fun saveTowerDifficulty(userDoggoName: String, difficulty: Difficulty, tower: Tower) {
        // lastTower is one value shared by all doggos, so it is checked as well: a doggo whose own
        // entry matches still causes a write if another doggo changed the last tower.
        if (towerDifficulty[userDoggoName]?.difficulty == difficulty &&
            towerDifficulty[userDoggoName]?.tower == tower &&
            lastTower == tower
        ) return

        lastTower = tower
        towerDifficulty[userDoggoName] = TowerDifficulty(
            difficulty = difficulty,
            tower = tower
        )
        persist()
    }

    fun saveUsernamePassword(username: String?, password: String?, isGenerated: Boolean) {
        // Nulls compare equal to nulls here, so saving already-empty credentials again does not
        // persist.
        if (this.username == username && this.password == password && this.isGenerated == isGenerated)
            return
        else {
            this.username = username
            this.password = password
            this.isGenerated = isGenerated
            persist()
        }
    }

    // Stores the shared local file as Base64-encoded JSON
    fun persist() {
        // Serializes the top-level localFile rather than this, so the save methods write their
        // changes only when called on that instance.
        val json = gson.toJson(localFile)
        println("writing data")
        val encoded = Base64Coder.encode(json.toByteArray(Charsets.UTF_8))
        // Passing false overwrites the whole file instead of appending.
        Gdx.files.local(localFileName).writeString(String(encoded), false)
    }
}

/**
 * Assigned only by loadLocalFile, with defaults if the first load fails; reading it before loadLocalFile runs throws.
 */
lateinit var localFile: LocalFile

private const val localFileName = "localfile"

/**
 * Captures the doggo's type, color and currently visible equipment, the form compared in
 * saveSelectedDoggo.
 */
internal fun Doggo.toLastLoginDoggo() = LastLoginDoggo(
        doggoType = type,
        doggoColor = color,
        helmet = getVisibleHelmet(),
        armor = getVisibleArmor(),
        weapon = getVisibleWeapon(),
)


fun loadLocalFile() {
    try {
        val file = Gdx.files.local(localFileName)

        localFile = if (file.exists()) {
            // Reverses persist by turning the Base64 text back into UTF-8 JSON and then into a
            // LocalFile; a null parse result fails the !! and lands in the catch.
            val data = Base64Coder.decode(file.readString()).toString(Charsets.UTF_8)
            println("reading data")
            gson.fromJson(
                    data,
                    LocalFile::class.java
            )!!
        } else {
            println("no local file found")
            // A missing file yields defaults without writing anything until a save method calls
            // persist.
            LocalFile()
        }
    } catch (e: Exception) {
        // If loading fails, localFile keeps its previous value, or gets defaults on the first
        // load.
        println("Could not load local file. " + e.message)
        if (!::localFile.isInitialized) localFile = LocalFile()
    }
}
