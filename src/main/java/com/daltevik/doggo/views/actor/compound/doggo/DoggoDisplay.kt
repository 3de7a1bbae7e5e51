/*
 * Turns a doggo's look into the textures and sprites that draw it. toTextureList picks a body
 * texture for the type and color, then helmet and armor textures from asset maps keyed by size,
 * and for small armor also by tail. Missing pieces are dropped, and the list order of body,
 * helmet, armor is the draw order. toSprites wraps each texture in a Sprite on a 20-unit grid and
 * can append a DoggoBodyWeaponSprite at the body's position.
 */
package com.daltevik.doggo.views.actor.compound.doggo

import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.graphics.g2d.Sprite
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.common.api.game.definitions.doggo.DoggoSizeType
import com.daltevik.doggo.common.api.game.definitions.doggo.DoggoTailType
import com.daltevik.doggo.common.api.game.definitions.doggo.DoggoType
import com.daltevik.doggo.common.api.game.definitions.doggo.sizeType
import com.daltevik.doggo.common.api.game.definitions.doggo.tailType
import com.daltevik.doggo.common.api.game.definitions.item.ItemType
import com.daltevik.doggo.common.api.game.models.doggo.definitions.DefaultDoggoColor
import com.daltevik.doggo.common.api.game.models.doggo.definitions.DoggoColor
import com.daltevik.doggo.common.api.game.websockets.models.common.DoggoVisuals

internal fun toTextureList(
    doggoType: DoggoType,
    doggoColor: DoggoColor,
    armorType: ItemType?,
    helmetType: ItemType?
): List<Texture> {
    // INVISIBLE_HELMET counts as no helmet. A type absent from the size map also gives null and is
    // left out of the list.
    val helmetTexture =
        if (helmetType != null && helmetType != ItemType.INVISIBLE_HELMET) {
            when (doggoType.sizeType()) {
                DoggoSizeType.HUGE -> assets.hugeHelmets[helmetType]
                DoggoSizeType.LARGE -> assets.largeHelmetsArmors[helmetType]
                DoggoSizeType.SMALL -> assets.smallHelmetArmors[helmetType]
            }
        } else null
    val armorTexture =
        if (armorType != null && armorType != ItemType.INVISIBLE_ARMOR) {
            when (doggoType.sizeType()) {
                DoggoSizeType.HUGE, DoggoSizeType.LARGE -> assets.largeHelmetsArmors[armorType]
                // Small doggos with a curled tail take armor from a separate map.
                DoggoSizeType.SMALL -> {
                    when (doggoType.tailType()) {
                        DoggoTailType.CURL -> assets.smallTailArmors[armorType]
                        DoggoTailType.NO_CURL -> assets.smallHelmetArmors[armorType]
                    }
                }
            }
        } else null
    // The fallback runs from the requested color to the type's default color to the question-mark
    // icon. The body is therefore never null and the list never empty, which toSprites relies on
    // when it calls first().
    val bodyTexture = assets.doggos[doggoType]?.get(doggoColor) ?: assets.doggos[doggoType]?.get(
        DefaultDoggoColor.get(doggoType)
    ) ?: assets.questionMarkIcon
    return listOfNotNull(
        //doggo
        bodyTexture,
        //doggo head
        helmetTexture,
        //doggo torso
        armorTexture,
    )
}

internal fun DoggoVisuals.toTextureList(): List<Texture> {
    return toTextureList(
        doggoType = type,
        doggoColor = color,
        armorType = armor,
        helmetType = helmet
    )
}

internal fun DoggoVisuals.toSprites(location: Pair<Int, Int>? = null, includeWeapon: Boolean = true): List<Sprite> {
    val doggoBottom = toTextureList().map {
        Sprite(it).apply {
            // location is a grid cell; for example, (3, 2) puts every layer at (60, 40). With
            // null, the Sprite's own default position is kept.
            location?.let { (x, y) ->
                this.x = x * 20f
                this.y = y * 20f
            }
        }
    }
    return if (!includeWeapon || weapon == null) doggoBottom else {
        // The weapon is aligned to the body sprite so it shares the same anchor as the other
        // layers.
        doggoBottom + DoggoBodyWeaponSprite(weapon, type).apply { setPosition(doggoBottom.first().x, doggoBottom.first().y) }
    }
}
