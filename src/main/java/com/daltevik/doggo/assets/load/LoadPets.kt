/*
 * Loads pet sprites from per-pet folders: loadPetTextures bundles four numbered images and a
 * projectile image for each PET-category item, and loadPetTexture builds every path from the
 * petDirs folder name.
 */
package com.daltevik.doggo.assets.load

import com.badlogic.gdx.graphics.Texture
import com.daltevik.doggo.common.api.game.definitions.item.ItemCategory
import com.daltevik.doggo.common.api.game.definitions.item.ItemType
import com.daltevik.doggo.definition.pet.PetTextures

private val petDirs = mapOf(
    ItemType.GOLEM_PET to "golem",
    ItemType.DRAGON_PET to "dragon",
    ItemType.CAT_PET to "cat",
    ItemType.PURPLE_DRAGON to "purple_dragon",
    ItemType.FROZEN_LEMON_CANNON to "frozen_lemon_cannon"
)

/**
 * Loads five textures per pet, passed in the order PetTextures takes them.
 */
fun LoadAssets.loadPetTextures(): Map<ItemType, PetTextures> =
    ItemType.entries.filter { it.category == ItemCategory.PET }.associateWith { type ->
        PetTextures(
            loadPetTexture(type, "1"),
            loadPetTexture(type, "2"),
            loadPetTexture(type, "3"),
            loadPetTexture(type, "4"),
            loadPetTexture(type, "projectile"),
        )
    }
/**
 * For example, DRAGON_PET with "projectile" reads images/pet/dragon/projectile.png.
 */
fun LoadAssets.loadPetTexture(pet: ItemType, file: String): Texture =
    textureFromFile("images/pet/${petDirs[pet]}/$file.png")
