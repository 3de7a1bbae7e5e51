/*
 * Draws the weapon a doggo holds, using the weapon's icon or a fully transparent texture when no
 * icon is loaded. The rotation pivot sits off-center and is recomputed after every flip. Every
 * rotation that is set gets a fixed 160-degree offset whose sign follows the horizontal flip.
 */
package com.daltevik.doggo.views.actor.compound.doggo

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.Sprite
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.common.api.game.definitions.doggo.DoggoSizeType
import com.daltevik.doggo.common.api.game.definitions.doggo.sizeType
import com.daltevik.doggo.common.api.game.definitions.doggo.DoggoType
import com.daltevik.doggo.common.api.game.definitions.item.ItemType
import com.daltevik.doggo.screens.ColorTextureCache

class DoggoBodyWeaponSprite(
    weaponType: ItemType,
    private val doggoType: DoggoType,
) : Sprite(assets.icons[weaponType] ?: ColorTextureCache.getTexture(Color.RED, alpha = 0f)) {

    init {
        resetOrigin()
        // This assignment goes through the overridden setRotation, so an unflipped sprite actually
        // starts at 160 degrees.
        rotation = 0f
    }

    override fun flip(x: Boolean, y: Boolean) {
        super.flip(x, y)
        resetOrigin()
    }

    private fun resetOrigin() {
        // With width and height 40, unflipped, originX = 20 - 5 = 15, or 25 when flipped. originY
        // = 20 - 8 = 12 for a SMALL doggo and 15 otherwise.
        setOrigin(
            width / 2f + width * -.125f * if (isFlipX) -1f else 1f,
            height / 2f + height * if (doggoType.sizeType() == DoggoSizeType.SMALL) -.2f else -.125f
        )
    }

    override fun setRotation(degrees: Float) {
        super.setRotation(degrees + if (isFlipX) -160f else 160f)
    }
}
