/*
 * Loads every background track as a looping libGDX Music stream and binds each to an enum constant
 * that the rest of the audio code passes around. All tracks are created together when the enum is
 * first touched, so Gdx.audio and Gdx.files must already be set up by then.
 */
package com.daltevik.doggo.audio.background

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.audio.Music

/**
 * Resolves a name to the internal asset audio/backgroundMusic/<name>.mp3 and turns looping on, so
 * each track repeats until it is stopped or paused.
 */
private fun createMusic(file: String) = Gdx.audio.newMusic(Gdx.files.internal("audio/backgroundMusic/$file.mp3"))
    .apply { isLooping = true }

/**
 * Each constant owns a single Music instance, so isPlaying, volume and position are shared by
 * every caller using that constant.
 */
enum class DoggoBackgroundMusicType(
    val music: Music,
) {
    MENU(createMusic("723909__kevp888__2024-02-16_background-sound_game-music_remix")),
    VICTORY(createMusic("668889__silverillusionist__victory-fanfare-starhound-sample")),
    SHOP(createMusic("532278__sieuamthanh__i-choi")),
    TRADER(createMusic("646409__bloodpixelhero__adventure-theme-6")),
    BLACKSMITH(createMusic("661248__magmadiverrr__video-game-menu-music")),
    ARENA(createMusic("346454__airwolf89__calm_game_music_1")),
    FISHING(createMusic("560457__migfus20__emotional-background-music-orchestra-adventure-type")),
    STONE_TOWER(createMusic("570634__bsp7176__music")),
    STEEL_TOWER(createMusic("414214__sirkoto51__anime-fight-music-loop-1")),
    OBSIDIAN_TOWER(createMusic("569627__badoink__mtracker-hq-sample")),
    EBONFIRE_TOWER(createMusic("666719__seth_makes_sounds__video-game-music-or-something")),
    DRAGON(createMusic("326479__orangefreesounds__modern-music-loop-130-bpm")),
    CAT(createMusic("493918__mrrap4food__lead-up-to-a-fight-music-loop")),
    GOLEM(createMusic("692580__reznichenko__synthie-nippon-movie-updated")),
    CERBERUS(createMusic("589153__kbrecordzz__ghost-dungeon-ambience")),
}
