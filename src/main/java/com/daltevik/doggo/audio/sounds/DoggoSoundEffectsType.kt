/*
 * Defines every sound effect as an enum constant holding one or more preloaded libGDX Sound
 * variants and a playback volume, plus a check for bark sounds. DoggoSounds picks a random variant
 * from the set for each play, so effects with two files, ROCKS and SNIP, switch unpredictably
 * between them. All sounds load when the enum is first used, which requires libGDX audio to be
 * initialised by then.
 */
package com.daltevik.doggo.audio.sounds

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.audio.Sound

/**
 * Unlike Music, a Sound is decoded fully into memory, which suits short effects that may overlap.
 * The path is audio/sfx/<name>.mp3 under internal assets, where the name can include a subfolder
 * such as ui/.
 */
private fun createSound(file: String) = Gdx.audio.newSound(Gdx.files.internal("audio/sfx/$file.mp3"))

/**
 * Private to this file and read only by isBark; it holds the three size-based barks that
 * doggoTypeToBark returns.
 */
private val barkList = listOf(
    DoggoSoundEffectsType.BARK_SMALL,
    DoggoSoundEffectsType.BARK_MEDIUM,
    DoggoSoundEffectsType.BARK_LARGE,
)

/**
 * Each variant is a separately created Sound, so the set holds one element per createSound call.
 * volume is the level handed to play or loop, for example 0.75 for HOWL against 0.05 for
 * METAL_SWORD.
 */
enum class DoggoSoundEffectsType(
    val sound: Set<Sound>, val volume: Float,
) {
    // Every entry loads its files in its constructor, so a file that cannot be loaded makes the
    // enum's initialisation fail, which breaks every constant, not only that entry.
    BUTTON(setOf(createSound("ui/107155__bubaproducer__button-8")), 0.2f),
    HEAL(setOf(createSound("ui/346116__lulyc__retro-game-heal-sound")), 0.15f),
    FAIL(setOf(createSound("ui/527529__jerimee__startled-fall")), 0.15f),
    UPGRADE(setOf(createSound("ui/274846__mrauralization__anvil")), 0.15f),
    EQUIP(setOf(createSound("ui/163164__jacobzeier__heavy-cloth-rustle")), 0.15f),
    STEP(setOf(createSound("doggo/674630__pixapexelaudio__walking-on-concrete-path")), 0.3f),
    LEVEL_UP(setOf(createSound("doggo/528958__beetlemuse__level-up-mission-complete")), 0.2f),
    CHEST_OPENING(setOf(createSound("ui/202092__spookymodem__chest-opening")), 0.2f),
    CANNON_FIRING(setOf(createSound("doggo/675610__craigsmith__s20-13-cannon-fire-with-commands")), 0.2f),
    BARK_SMALL(setOf(createSound("doggo/528284__garuda1982__small-dog-barking-sound-effect")), 0.15f),
    BARK_MEDIUM(setOf(createSound("doggo/418106__crazymonke9__single-dog-bark-2")), 0.15f),
    BARK_LARGE(setOf(createSound("doggo/619045__mrrap4food__large-dog-aggressive-bark")), 0.15f),
    WOODEN_SWORD(setOf(createSound("doggo/21840__splashzooka__smash-wood")), 0.08f),
    METAL_SWORD(setOf(createSound("doggo/439538__ethanchase7744__epic-sword-clang-2")), 0.05f),
    GOLEM_ATTACK(setOf(createSound("monster/232137__yottasounds__rock-falling-010")), 0.15f),
    CAT_ATTACK(setOf(createSound("monster/415209__inspectorj__cat-screaming-a")), 0.15f),
    ROCKS(setOf(
        createSound("ui/584323__vendarro__abrupt-stopping-on-gravel-road-2_1"),
        createSound("ui/584323__vendarro__abrupt-stopping-on-gravel-road-2_2"),
    ), 0.5f),
    SPIN(setOf(createSound("ui/625714__sonically_sound__achievement")), 0.5f),
    HOWL(setOf(createSound("ui/712068__naturestemper__giant-wolf-howl")), 0.75f),
    SNIP(setOf(
        createSound("ui/629513__abir19__scissorssnips"),
        createSound("ui/629513__abir19__scissorssnips_2"),
    ), 0.3f),
    CASTING(setOf(createSound("ui/464697__branndybottle__fishingreel_throw")), 1f),
    CASTED(setOf(createSound("ui/464697__branndybottle__fishingreel_throw_2")), 1f),
    REELING(setOf(createSound("ui/507068__paulprit__angel-fly-fish-reel-fast-wind_1")), 0.5f),
    FISH_LOST(setOf(createSound("ui/350986__cabled_mess__lose_c_01")), 0.6f),
    FISH_CAUGHT(setOf(createSound("ui/270528__littlerobotsoundfactory__jingle_win_00")), 0.2f),
    MAGIC_BOLT(setOf(createSound("skills/789596__13712885766__chimes-1-short")), 0.05f),
    FIRE_BALL(setOf(createSound("skills/442872__qubodup__fire-magic")), 0.45f),
    LIGHTNING_STORM(setOf(createSound("skills/159769__timgormly__thunder_os_1")), 0.5f),
    ICEBERG(setOf(createSound("skills/iceberg")), 0.07f),
    MAGIC_ARROW(setOf(createSound("skills/202147__qubodup__enchant")), 0.15f),
    EXPLOSION(setOf(createSound("skills/35458__jobro__explosion-1")), 0.35f);

    // True only for BARK_SMALL, BARK_MEDIUM and BARK_LARGE; BARK_LARGE also counts when
    // bossAttackSound returns it for CERBERUS.
    fun isBark() = barkList.contains(this)
}
