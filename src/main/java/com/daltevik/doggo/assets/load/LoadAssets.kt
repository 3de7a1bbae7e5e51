/*
 * Loads the game's textures, UI skins, particle-effect factories, JSON definitions and room
 * layouts from internal files. It collects them into one GameAssets object and assigns that to the
 * global assets. load() does all of this eagerly and in sequence, and small helpers build file
 * paths from fixed folder constants. Textures need an OpenGL context, so load() has to run on the
 * libGDX render thread after the application has started. It must also finish before anything
 * reads assets.
 */
package com.daltevik.doggo.assets.load

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.graphics.g2d.ParticleEffect
import com.badlogic.gdx.graphics.g2d.TextureAtlas
import com.badlogic.gdx.scenes.scene2d.ui.Skin
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.assets.GameAssets
import com.daltevik.doggo.common.api.game.websockets.models.common.floor.Tower
import com.daltevik.doggo.definition.copy.DoggoCopy
import com.daltevik.doggo.definition.copy.SkillDescriptions
import com.daltevik.doggo.definition.item.ItemDescriptions
import com.daltevik.doggo.definition.room.RoomLayout
import com.daltevik.doggo.definition.shop.Greetings
import com.daltevik.doggo.gson
import com.daltevik.doggo.particles.ParticleType

object LoadAssets {

    /**
     * The texture is created at once, and a missing file throws. The caller owns the result and is
     * responsible for disposing it.
     */
    fun textureFromFile(path: String): Texture {
        val handle = Gdx.files.internal(path)
        return Texture(handle)
    }

    fun textureAtlasFromFile(path: String): TextureAtlas {
        val handle = Gdx.files.internal(path)
        return TextureAtlas(handle)
    }


    const val ICON_PATH = "images/icons"

    /**
     * Example: iconFromFile("gold") loads images/icons/gold.png.
     */
    fun iconFromFile(path: String) =
        textureFromFile("$ICON_PATH/$path.png")


    const val TILE_PATH = "images/tiles"

    /**
     * Example: tileFromFile("grass") loads images/tiles/grass.png.
     */
    fun tileFromFile(path: String) =
        textureFromFile("$TILE_PATH/$path.png")


    /**
     * load() uses this folder directly for the crown and skull textures.
     */
    const val DOGGO_PATH = "images/doggo"


    const val ENEMY_PATH = "images/enemies"

    fun enemyTexture(fileName: String): Texture {
        return textureFromFile("$ENEMY_PATH/$fileName.png")
    }

    // Reads prefix1.json, prefix2.json, ... until the next numbered file is missing.
    inline fun<reified T > readNumberedJsonFiles(prefix:String):List<T> {
        // Being inline and reified lets T::class.java reach gson from the call site. Reading stops
        // at the first gap: if a1 and a2 exist but a3 does not, a4 is never read. If the first
        // file is missing, the result is an empty list.
        val allDescriptions = buildList {
            var index = 1
            while (Gdx.files.internal("$prefix$index.json").exists()) {
                val path = "$prefix$index.json"
                val handle = Gdx.files.internal(path)
                val rawText = handle.readString()
                val description = gson.fromJson(rawText, T::class.java)
                add(description)
                index++
            }
        }
        return allDescriptions
    }

    fun load() {

        // Only the itemDescriptions list of this parsed object is kept in the result.
        val itemDescriptionsJson = Gdx.files.internal("json/itemDescriptions.json").readString()
        val itemDescriptions = gson.fromJson(itemDescriptionsJson, ItemDescriptions::class.java)

        // Large armors are loaded early because the same map is also merged into the icons further
        // down.
        val largeArmors = loadLargeArmors()
        val tiles = loadTiles()
        val enemies = loadEnemies()
        val doggos = loadDoggos()
        val npc = npcTextures()
        // Three separate Skin instances come from the same file, so each gets its own font.
        // Scaling one font leaves the others alone: the medium skin stays at scale 1, the large at
        // 1.4 and the huge at 1.75.
        val mediumSkin = Skin(Gdx.files.internal("uiSkin/skin.json"))
        val largeSkin = Skin(Gdx.files.internal("uiSkin/skin.json")).apply {
            getFont("default").data.setScale(1.4f)
        }
        val hugeSkin = Skin(Gdx.files.internal("uiSkin/skin.json")).apply {
            getFont("default").data.setScale(1.75f)
        }

        val menuTextures = menuTextures()
        // Map plus lets the right side win, so if a key is in both maps the large armor texture is
        // used.
        val iconTextures = (loadIcons() + largeArmors)
        val unknownIcon = iconFromFile("question_mark")
        val goldIcon = iconFromFile("gold")

        // Each entry builds a fresh effect when invoked; its atlas, if present, is loaded once and shared.
        val particleAtlases = mutableMapOf<ParticleType, TextureAtlas?>()
        // Each entry is a lambda, so no effect is loaded here. Every call builds a new
        // ParticleEffect. Example: filename fire uses particles/fire/fire.atlas and
        // particles/fire/fire.p.
        val particleEffects = ParticleType.entries.fold(mutableMapOf<ParticleType, ()->ParticleEffect>()) {map, particleType ->
            val particleEffect = {
                val particleAtlasPath = "particles/${particleType.filename}/${particleType.filename}.atlas"
                val particleFilePath = "particles/${particleType.filename}/${particleType.filename}.p"

                val particleAtlasHandle = Gdx.files.internal(particleAtlasPath)
                val particleAtlas = particleAtlases.getOrPut(particleType) { if (particleAtlasHandle.exists()) {
                    // getOrPut treats a stored null as absent. For a type with no atlas, the
                    // existence check therefore repeats on every call, while a found atlas is
                    // built once and shared by all of that type's effects.
                    TextureAtlas(particleAtlasHandle)
                } else null }

                val particleFileHandle = Gdx.files.internal(particleFilePath)

                ParticleEffect().apply {
                    if (particleAtlas == null) {
                        // With no atlas, the effect's images are read as separate files from its
                        // own particle folder.
                        load(particleFileHandle, Gdx.files.internal("particles/${particleType.filename}/"))
                    } else {
                        load(particleFileHandle, particleAtlas)
                    }
                }
            }
            map[particleType] = particleEffect
            // The same mutable map is returned as the fold accumulator for the next particle type.
            map
        }

        val golemBosses = loadGolemBosses()
        val catBosses = loadCatBosses()

        val dangerTile = textureFromFile("images/enemies/danger_tile.png")
        val runningSquirrel = textureFromFile("images/enemies/squirrel_running.png")
        val sittingSquirrel = textureFromFile("images/enemies/squirrel_sitting.png")
        val crown = textureFromFile("$DOGGO_PATH/crown.png")
        val skull = textureFromFile("$DOGGO_PATH/skull.png")


        val allDescriptions = itemDescriptions.itemDescriptions
        val greetings = greetings()

        val coinSpritePath = "images/coins/doggocoin"
        // The range is inclusive, giving six coin frames, doggocoin0.png through doggocoin5.png.
        val coinSpriteTextures = (0..5).map { index->
            textureFromFile("$coinSpritePath$index.png")
        }

        val smallArmors = loadSmallArmors()
        val smallTailArmors = loadSmallTailArmors()
        val hugeHelmets = loadHugeHelmets()

        val towerLayouts = loadTowerLayouts()
        // One background is loaded for each Tower entry, from images/towers/<fileDir>.png.
        val towerTextures = Tower.entries.associateWith {
            textureFromFile("images/towers/${it.fileDir}.png")
        }

        // Boss rooms use fixed layouts parsed into the same RoomLayout type.
        val golemLayoutJson = Gdx.files.internal("json/bosslayout/golem.json").readString()
        val golemLayout = gson.fromJson(golemLayoutJson, RoomLayout::class.java)

        val catLayoutJson = Gdx.files.internal("json/bosslayout/cat.json").readString()
        val catLayout = gson.fromJson(catLayoutJson, RoomLayout::class.java)

        val petTextures = loadPetTextures()
        val skillTextures = loadSkillTextures()
        val skillIconTextures = loadSkillIconTextures()

        val doggoCopyJson = Gdx.files.internal("json/doggoCopy.json").readString()
        val doggoCopy = gson.fromJson(doggoCopyJson, DoggoCopy::class.java)

        val quests = quests()
        val encounterMap = encounters()
        val encounterTextureMap = encounterTextures()

        val skillDescriptionsJson = Gdx.files.internal("json/skillDescriptions.json").readString()
        val skillDescriptions = gson.fromJson(skillDescriptionsJson, SkillDescriptions::class.java)


        // The global is assigned only after every load above has succeeded. If any step throws,
        // assets keeps its previous state.
        assets = GameAssets(
            tileTextures = tiles,
            enemies = enemies,
            doggos = doggos,
            npcTextures = npc,
            skin = mediumSkin,
            font14Skin = largeSkin,
            font175Skin = hugeSkin,
            menuTextures = menuTextures,
            icons = iconTextures,
            questionMarkIcon = unknownIcon,
            goldIcon = goldIcon,
            golemBossTextures = golemBosses,
            catBossTextures = catBosses,
            dangerTile = dangerTile,
            squirrelRunningTexture = runningSquirrel,
            squirrelSittingTexture = sittingSquirrel,
            crownTexture = crown,
            skullTexture = skull,
            itemDescriptions = allDescriptions,
            greetings = greetings,
            coinTextures = coinSpriteTextures,
            particles = particleEffects,
            smallHelmetArmors = smallArmors,
            largeHelmetsArmors = largeArmors,
            smallTailArmors = smallTailArmors,
            hugeHelmets = hugeHelmets,
            towerLayouts = towerLayouts,
            towerBackgrounds = towerTextures,
            golemBossLayout = golemLayout,
            catBossLayout = catLayout,
            petTextures = petTextures,
            skillTextures = skillTextures,
            skillIconTextures = skillIconTextures,
            copy = doggoCopy,
            quests = quests,
            encounters = encounterMap,
            encounterTextures = encounterTextureMap,
            skillDescriptions = skillDescriptions
        )
    }

    /**
     * The path is used exactly as given, with no folder prefix. Only the greetings list of the
     * parsed Greetings object is returned.
     */
    fun loadGreeting(fileName: String): List<String> {
            val handle = Gdx.files.internal(fileName)
            val rawText = handle.readString()
            val greetings = gson.fromJson(rawText, Greetings::class.java).greetings
            return greetings
    }

}
