/*
 * A scene2d Stack that layers RotatingImages for body, helmet, armor and an optional weapon, each
 * rocking between -5 and 5 degrees at 45 degrees per second. The caller must call timePassed every
 * frame to drive that motion. setRotation forwards one angle to every layer. The weapon layer can
 * be detached and re-added without rebuilding the stack.
 */
package com.daltevik.doggo.views.actor.compound.doggo

import com.badlogic.gdx.scenes.scene2d.ui.Stack
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.common.api.game.definitions.doggo.DoggoSizeType
import com.daltevik.doggo.common.api.game.definitions.doggo.sizeType
import com.daltevik.doggo.common.api.game.websockets.models.common.DoggoVisuals
import com.daltevik.doggo.views.actor.compound.RotatingImage

class DoggoVisualImage(visuals: DoggoVisuals, imageScale: Float = 1f, flip: Boolean = false) : Stack() {
    private val doggoImages: List<RotatingImage>
    private var weaponImage: RotatingImage?
    init {
        val skinTextures = visuals.toTextureList()
        val weaponTexture = visuals.weapon?.let { assets.icons[it] }

        weaponImage = null
        val images = skinTextures.map { texture ->
            RotatingImage(
                texture = texture,
                startRotation = -5f,
                endRotation = 5f,
                rotationVelocity = 45f,
                flip = flip to false
            ).apply {
                setScale(imageScale)
                pack()
                // The stack takes each packed layer's size in turn, so it ends at the last skin
                // layer's size; the weapon does not affect it.
                this@DoggoVisualImage.setSize(width, height)
                add(this)
            }
        }.toMutableList()
        weaponTexture?.let {
            RotatingImage(
                texture = it,
                startRotation = -5f,
                endRotation = 5f,
                rotationVelocity = 45f,
                permanentRotationOffset = if (flip) -70f else 160f,
            ).apply {
                setScale(imageScale)
                pack()
                // The pivot shifts by the same fractions as DoggoBodyWeaponSprite; for example, a
                // width of 40 moves originX by -5.
                originX += width * -.125f
                originY += height * if (visuals.type.sizeType() == DoggoSizeType.SMALL) -.2f else -.125f
                add(this)
                // Kept in doggoImages so the weapon still rotates and animates while hidden.
                images.add(this)
                weaponImage = this
            }
        }
        doggoImages = images
    }

    fun hideWeapon(){
        weaponImage?.remove()
    }

    fun showWeapon(){
        // Re-adding places the weapon last, above the other layers.
        weaponImage?.let { add(it) }
    }

    override fun setRotation(rotation: Float) {
        doggoImages.forEach {
            it.rotation = rotation
        }
    }

    fun timePassed(delta: Float) {
        doggoImages.forEach { it.timePassed(delta) }
    }
}
