package com.daltevik.doggo.screens

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.Pixmap
import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.utils.Disposable
import com.badlogic.gdx.utils.ObjectMap

/**
 * A cache for solid-color textures.
 * Textures are keyed by color, alpha and size and created in RGBA8888 format.
 */
object ColorTextureCache : Disposable {
	private val textureCache = ObjectMap<String, Texture>()

	/**
	 * Gets a texture filled with the specified color, creating it if it doesn't exist in the cache.
	 * @param color The color for the texture
	 * @param width The width of the texture
	 * @param height The height of the texture
	 * @param alpha Optional alpha value to override the color's alpha
	 * @return A texture of the specified color and size
	 */
	fun getTexture(color: Color, width: Int = 1, height: Int = width, alpha: Float = color.a): Texture {
		// The override alpha is part of the key, so one color cached at two alphas gives two
		// separate textures.
		val key = createKey(color, width, height, alpha)
		return textureCache.get(key) ?: run {
			val texture = createColorTexture(color, width, height, alpha)
			textureCache.put(key, texture)
			// Logs on every 50th new texture, e.g. at 50 and 100 entries.
			if (textureCache.size % 50 == 0) {
				Gdx.app.debug("ColorTextureCache", "Cache size: ${textureCache.size} textures")
			}
			texture
		}
	}

	private fun createKey(color: Color, width: Int, height: Int, alpha: Float): String {
		// logStats splits this on "_" and reads width at index 2 and height at index 3, so keep
		// the field order.
		return "${color.toIntBits()}_${alpha}_${width}_${height}"
	}

	private fun createColorTexture(color: Color, width: Int, height: Int, alpha: Float): Texture {
		val pixmap = Pixmap(width, height, Pixmap.Format.RGBA8888)
		// Copies the color so that shared constants such as Color.RED are never changed by the
		// alpha override.
		val finalColor = Color(color).apply { this.a = alpha }
		pixmap.setColor(finalColor)
		pixmap.fill()
		// The Texture holds its own copy of the pixel data, so the pixmap can be disposed right
		// away.
		return Texture(pixmap).also { pixmap.dispose() }
	}

	/**
	 * Removes a specific color texture from the cache.
	 * @param color The color to remove
	 * @param width The width of the texture to remove
	 * @param height The height of the texture to remove
	 * @param alpha Optional alpha value to remove
	 */
	fun removeTexture(color: Color, width: Int = 1, height: Int = width, alpha: Float = color.a) {
		val key = createKey(color, width, height, alpha)
		// Disposes the texture only if it was cached; an unknown key does nothing.
		textureCache.remove(key)?.dispose()
	}

	/**
	 * Clears all textures from the cache.
	 */
	fun clear() {
		// Textures must be disposed before the map is cleared, or their references are lost.
		textureCache.values().forEach { it.dispose() }
		textureCache.clear()
		Gdx.app.debug("ColorTextureCache", "Cache cleared")
	}

	/**
	 * Gets the number of textures currently in the cache.
	 */
	fun size(): Int = textureCache.size

	override fun dispose() = clear()

	/**
	 * Logs cache statistics including size and texture dimensions.
	 */
	fun logStats() {
		Gdx.app.log("ColorTextureCache", "Cache size: ${textureCache.size} textures")
		
		// Count textures by size
		val sizeCount = mutableMapOf<Pair<Int, Int>, Int>()
		textureCache.keys().forEach { key ->
			val parts = key.split("_")
			if (parts.size >= 4) {
				val width = parts[2].toIntOrNull() ?: 1
				val height = parts[3].toIntOrNull() ?: 1
				val size = width to height
				sizeCount[size] = (sizeCount[size] ?: 0) + 1
			}
		}

		// Log size statistics
		sizeCount.forEach { (size, count) ->
			val (width, height) = size
			Gdx.app.log("ColorTextureCache", "Dimensions ${width}x${height}: $count textures")
		}
	}
}
