package com.daltevik.doggo.screens.play.room

import com.badlogic.gdx.graphics.g2d.Sprite
import com.daltevik.doggo.common.api.game.websockets.models.common.floor.DialogTiles
import com.daltevik.doggo.common.api.game.websockets.models.common.floor.NewFloorDoorType
import com.daltevik.doggo.common.api.game.websockets.models.common.floor.TileType
import com.daltevik.doggo.screens.play.GameScreenState
import com.daltevik.doggo.screens.play.character.enemy.IEnemy
import com.daltevik.doggo.screens.play.ui.npc.encounter.type.EncounterDialogAttributes
import com.daltevik.doggo.views.sprite.animation.DoggoAnimation

class RoomBuilder(
        private val state: GameScreenState,
        private val layout: List<List<Char>>,
        private val location: Pair<Int, Int> = Pair(0, 0),
        private val doorTypes: List<NewFloorDoorType>,
        private val pendulumPositions: List<Pair<Int, Boolean>>,
        private val encounter: EncounterDialogAttributes? = null
) {
    fun build(): Room {
        val enemies = ArrayList<IEnemy>()
        val shopTiles = ArrayList<Pair<Int, Int>>()
        val traderTiles = ArrayList<Pair<Int, Int>>()
        val blacksmithTiles = ArrayList<Pair<Int, Int>>()
        val npcTiles = ArrayList<Pair<Int, Int>>()
        val chests = ArrayList<Chest>()
        // generateTiles fills enemies, the dialog tile lists and chests as it goes, so they must
        // be empty here and only read after this call.
        val tiles: List<List<TileType>> = generateTiles(
                layout,
                enemies,
                shopTiles,
                traderTiles,
                blacksmithTiles,
                npcTiles,
                chests,
                location,
                state.difficulty,
                state.tower,
                state.screen,
                encounter,
                state.floorIndex
        )
        val roomAnimations = ArrayList<DoggoAnimation>()
        // This must follow generateTiles: it reads the chests filled there and adds into
        // roomAnimations.
        val tileSprites: List<Sprite> = generateTileSprites(
            tiles, location, chests, state.tower, state.batch, roomAnimations, encounter
        )

        // DialogTiles takes its lists in this order: shop, trader, blacksmith, then npc.
        return Room(state, location, enemies, tiles, tileSprites, DialogTiles(shopTiles, traderTiles, blacksmithTiles, npcTiles), chests, doorTypes, roomAnimations, pendulumPositions, encounter)
    }

}
