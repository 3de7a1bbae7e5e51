/*
 * Builds the skill texture lookups: one map from a few skills to the frames drawn for their
 * effect, and one map from every skill to its icon texture. Both load through LoadAssets' file
 * helpers. Icon locations come from the exhaustive iconFileName mapping, so each Skill entry needs
 * a case there.
 */
package com.daltevik.doggo.assets.load

import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.daltevik.doggo.common.api.game.definitions.skill.Skill

private const val path = "images/skills"
private const val skillIconPath = "$path/icon"

/**
 * Only four skills get frames, so looking up any other skill returns null. A single image is
 * wrapped as a one-frame list so that every entry is a frame sequence.
 */
fun LoadAssets.loadSkillTextures(): Map<Skill, List<TextureRegion>> {
    // The fire ball list drops its first two regions, so that atlas must hold at least two,
    // because takeLast rejects a negative count; ten regions give eight frames. The iceberg list
    // plays backwards, then forwards: regions a, b, c become c, b, a, a, b, c.
    return mapOf(
        Skill.WIDE_REAP to listOf(TextureRegion(textureFromFile("$path/wide_reap.png"))),
        // The first two regions of the fire ball atlas are skipped
        Skill.FIRE_BALL to textureAtlasFromFile("$path/fire_ball.atlas").regions.toList().let { it.takeLast(it.size - 2) },
        Skill.LIGHTNING_STORM to textureAtlasFromFile("$path/lightning_storm.atlas").regions.toList(),
        Skill.ICEBERG to textureAtlasFromFile("$path/iceberg.atlas").regions.toList().let { it.reversed() + it }
    )
}

/**
 * associateWith walks all Skill entries, so the map's keys cover the whole enum.
 */
fun LoadAssets.loadSkillIconTextures(): Map<Skill, Texture> {
    return Skill.entries.associateWith {
        // This local path shadows the file-level constant and holds the directory chosen by
        // iconFileName.
        val (path, fileName) = it.iconFileName()
        textureFromFile("$path/$fileName.png")
    }
}

/**
 * Returns the directory and the base file name; the caller appends .png.
 */
private fun Skill.iconFileName(): Pair<String, String> {
    return when (this) {
        Skill.FIRST_AID -> skillIconPath to "first_aid"
        Skill.POWER_STANCE -> skillIconPath to "power_stance"
        Skill.WILD_SWING -> skillIconPath to "wild_swing"
        Skill.HEAL -> skillIconPath to "heal"
        Skill.TWIN_STRIKE -> skillIconPath to "twin_strike"
        Skill.IRON_BODY -> skillIconPath to "iron_body"
        Skill.KNOCKBACK -> skillIconPath to "knockback"
        Skill.STALWART_GUARD -> skillIconPath to "stalwart_guard"
        Skill.WIDE_REAP -> skillIconPath to "wide_reap"
        Skill.WARRIOR_HUSKY_BUFF -> skillIconPath to "meat"
        Skill.ELDERS_WISDOM_BUFF -> skillIconPath to "golden_retriever"
        Skill.WIZARD_BUFF -> skillIconPath to "wizard_hat"
        Skill.HERB_BUFF -> skillIconPath to "herbs"
        Skill.MAGIC_BOLT -> skillIconPath to "magic_bolt"
        Skill.FIRE_BALL -> skillIconPath to "fire_ball"
        Skill.LIGHTNING_STORM -> skillIconPath to "lightning_storm"
        Skill.MAGIC_ARROW -> skillIconPath to "magic_arrow"
        Skill.ICEBERG -> skillIconPath to "iceberg"
        Skill.EXPLOSION -> skillIconPath to "explosion"
        Skill.NO_AUTO -> skillIconPath to "pause"

        // These icons reuse images from other asset folders, and the name may include a subfolder:
        // PERFORMANCE_POODLE_BUFF resolves to images/doggo/poodle/white.png.
        Skill.INJURED_SLIME_BUFF -> "images/enemies" to "slime"
        Skill.LOST_GOBLIN_BUFF -> "images/enemies" to "goblin"
        Skill.NAKED_SKELETON_BUFF -> "images/enemies" to "skeleton"
        Skill.BERSERKER_WOLF_BUFF -> "images/enemies" to "wolf"
        Skill.APOTHECARYS_SECRET_BUFF -> "images/tiles" to "cauldron"
        Skill.WHEEL_BUFF -> "images/tiles" to "spin_wheel"
        Skill.PERFORMANCE_POODLE_BUFF -> "images/doggo" to "poodle/white"
    }
}
