/*
 * Turns one player input into a game turn. move() first checks HP, any move already in progress
 * and the throttle. It then lets a skill take the action, or else attacks an enemy on the target
 * tile or walks there through moveHelper. It can add twin-strike hits in the other three
 * directions, and finally lets the floor and the pet act. moveHelper handles chests, blocked
 * tiles, NPC dialogs, doors and stairs, and reports each step to the websocket movement
 * controller. The floorTakesTurn flag links the two: move() sets it and moveHelper clears it for
 * blocked tiles, doors and stairs, so those steps skip the floor's turn.
 */
package com.daltevik.doggo.screens.play.movement

import com.badlogic.gdx.graphics.Texture
import com.daltevik.bsc.controller.ChestController
import com.daltevik.doggo.calcAttack
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.audio.sounds.DoggoSoundEffectsType
import com.daltevik.doggo.audio.sounds.DoggoSounds
import com.daltevik.doggo.audio.sounds.doggoTypeToBark
import com.daltevik.doggo.audio.sounds.weaponSounds
import com.daltevik.doggo.common.api.game.definitions.chest.ChestType
import com.daltevik.doggo.common.api.game.definitions.item.ItemType
import com.daltevik.doggo.common.api.game.definitions.skill.Skill
import com.daltevik.doggo.common.api.game.websockets.models.common.GameScreenAction
import com.daltevik.doggo.common.api.game.websockets.models.common.floor.TileType
import com.daltevik.doggo.common.api.game.websockets.models.common.floor.Tower
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.global.util.attackDamageModifierSkills
import com.daltevik.doggo.global.util.getVisibleWeapon
import com.daltevik.doggo.local.localFile
import com.daltevik.doggo.screens.play.GameScreenState
import com.daltevik.doggo.screens.play.character.MovementState
import com.daltevik.doggo.screens.play.character.checkFlip
import com.daltevik.doggo.screens.play.character.doAttackAnimation as doAttackAnimationSprite
import com.daltevik.doggo.screens.play.character.doMoveAnimation
import com.daltevik.doggo.screens.play.character.doWeaponAnimation
import com.daltevik.doggo.screens.play.character.nextLocation
import com.daltevik.doggo.screens.play.character.enemy.IEnemy
import com.daltevik.doggo.screens.play.dialog.GameScreenDialogType
import com.daltevik.doggo.screens.play.room.ChestState
import com.daltevik.doggo.screens.play.room.SaplingHarvestDialog
import com.daltevik.doggo.screens.play.room.SaplingPlantDialog
import com.daltevik.doggo.screens.play.skill.mpUsage
import com.daltevik.doggo.screens.play.skill.activation.activateSkill

class GameScreenMovementController(private val gameState: GameScreenState) {
    /**
     * Changes only on LEFT or RIGHT, so a vertical step keeps the last horizontal facing; it is
     * passed to the attack and move animation builders and to checkFlip.
     */
    var lastXDirection = GameScreenAction.RIGHT
        get
        private set


    /**
     * Set to true at the start of each move() before any early return, so a value from an earlier
     * call never carries over; only moveHelper sets it to false.
     */
    private var floorTakesTurn = true

    fun move(action: GameScreenAction) {
        // A dead player's input is ignored completely, and the held action is not even recorded.
        if (GlobalState.currentHp <= 0) {
            return
        }
        floorTakesTurn = true
        // The held action is stored before the moving and throttle checks, so a held key stays
        // remembered even when this call is dropped; stop() clears it.
        gameState.movementState.continuousAction = action
        if (gameState.isMoving()) {
            return
        }
        // Accepts at most one action per actionThrottle seconds: with 0.1 elapsed the call is
        // ignored, with 0.15 or more it goes through and the timer is reset to 0.
        if (gameState.movementState.timeSinceLastAction < actionThrottle) {
            return
        }
        gameState.movementState.timeSinceLastAction = 0f
        if (action == GameScreenAction.PASS) {
            DoggoSounds.playSound(doggoTypeToBark(GlobalState.doggo.type))
        }
        // The target tile is computed once, so the skill, attack and walk branches all act on the
        // same tile.
        val nextLocation = nextLocation(gameState.player.location, action)
        // The four directions minus the chosen one: RIGHT gives UP, DOWN and LEFT. For PASS
        // nothing is removed, but twin strike is skipped for PASS anyway.
        val twinStrikeActions = listOf(
            GameScreenAction.UP,
            GameScreenAction.DOWN,
            GameScreenAction.LEFT,
            GameScreenAction.RIGHT
        ) - action
        val enemy = gameState.currentFloor.getEnemyAt(nextLocation)
        // activateSkill gets the first chance, and a true result uses up the action. Only when it
        // declines is an enemy on the target tile attacked (with takeTurn true) or a step
        // attempted.
        if (action != GameScreenAction.PASS && !activateSkill(action, nextLocation, gameState)) {
            if (enemy != null) {
                doAttackAnimation(action)
                doAttack(action, enemy, true, gameState)
            } else {
                moveHelper(action, gameState.tower)
            }
        }


        // twin strike
        if (action != GameScreenAction.PASS && GlobalState.currentMp >= Skill.TWIN_STRIKE.mpUsage()) {
            // Skills are looked up by the doggo's name, and a missing entry counts as no skills.
            val skills = localFile.skills[GlobalState.userDoggoName()] ?: emptyList()
            if (Skill.TWIN_STRIKE in skills) {
                // The cost is taken before the loop and refunded below if nothing is hit. With 10
                // MP and a cost of 4, MP drops to 6 and returns to 10 on a miss.
                GlobalState.currentMp -= Skill.TWIN_STRIKE.mpUsage()
                var hit = false
                // In each side direction a skill activation counts as a hit and replaces the
                // attack. Otherwise an enemy there gets a weapon-only animation and an attack with
                // takeTurn false.
                for (twinStrikeAction in twinStrikeActions) {
                    val twinStrikeNextLocation = nextLocation(gameState.player.location, twinStrikeAction)
                    if (activateSkill(twinStrikeAction, twinStrikeNextLocation, gameState)) {
                        hit = true
                        continue
                    }
                    val twinStrikeEnemy = gameState.currentFloor.getEnemyAt(twinStrikeNextLocation) ?: continue
                    hit = true
                    doAttackAnimation(twinStrikeAction, true)
                    doAttack(twinStrikeAction, twinStrikeEnemy, false, gameState)
                }
                if (hit) {
                    gameState.skillTagsUi.displaySkill(Skill.TWIN_STRIKE)
                } else {
                    // The refund makes a twin strike that hits nothing cost no MP.
                    GlobalState.currentMp += Skill.TWIN_STRIKE.mpUsage()
                }
            }
        }


        // Facing is updated only after the attack animations above, so those animations use the
        // previous horizontal facing.
        if (action == GameScreenAction.LEFT || action == GameScreenAction.RIGHT) {
            lastXDirection = action
        }
        // Attacks and skills leave the flag true. The pet acts on every such turn, while floor
        // enemies act only when floorTurn.takeTurn() returns true.
        if (floorTakesTurn) {
            val changeTime = gameState.floorTurn.takeTurn()
            if (changeTime) {
                gameState.currentFloor.takeTurn(gameState)
            }
            gameState.player.pet?.takeTurn(gameState)
        }
    }

    /**
     * Damage is calcAttack() adjusted by attackDamageModifierSkills. It is applied to the enemy
     * locally, then reported over the websocket with takeTurn: true for the main attack and false
     * for twin-strike hits.
     */
    private fun doAttack(
        action: GameScreenAction,
        enemy: IEnemy,
        takeTurn: Boolean,
        state: GameScreenState
    ) {
        val attackDamage = GlobalState.attackDamageModifierSkills(calcAttack(), state)
        enemy.takeDamage(attackDamage, gameState)

        gameState.wsMovementController.playerAttack(gameState.player.location, action, enemy, attackDamage, takeTurn)
    }

    /**
     * Returns null when the doggo has no visible weapon or no icon is loaded for it, and then no
     * weapon animation is added.
     */
    private fun getWeaponTexture(): Texture? {
        val weapon = GlobalState.doggo.getVisibleWeapon() ?: return null
        return assets.icons[weapon]
    }

    /**
     * Always puts the player in ATTACKING. With weaponOnly, the current body animations are kept
     * and only the weapon sprite is added, with no weapon sound. isMagic plays the magic bolt
     * sound instead of the weapon sound.
     */
    fun doAttackAnimation(
        action: GameScreenAction,
        weaponOnly: Boolean = false,
        isMagic: Boolean = false
    ) {
        gameState.player.movementState = MovementState.ATTACKING
        if (!weaponOnly) {
            gameState.player.animations.clear()
            gameState.player.animations.addAll(
                doAttackAnimationSprite(
                    gameState.player.location,
                    action,
                    gameState.player.sprites,
                    lastXDirection,
                    gameState.batch,
                    true
                )
            )
        }
        val weaponTexture = getWeaponTexture()
        if (weaponTexture != null) {
            gameState.player.weaponAnimations.add(
                doWeaponAnimation(
                    weaponTexture,
                    gameState.player.location,
                    action,
                    gameState.batch,
                    GlobalState.doggo.getVisibleWeapon() ?: ItemType.BROKEN_SWORD
                )
            )
        }
        if (isMagic) {
            DoggoSounds.playSound(DoggoSoundEffectsType.MAGIC_BOLT)
        } else if (!weaponOnly) {
            DoggoSounds.playSound(weaponSounds(GlobalState.doggo.getVisibleWeapon()))
        }
    }

    /**
     * Checks a 3x3 block: the tile itself and its eight neighbours, diagonals included. For (5,5)
     * this covers x from 4 to 6 and y from 4 to 6.
     */
    private fun isAdjacentTo(location: Pair<Int, Int>, tileType: TileType): Boolean {
        return listOf(
            location.copy(),
            location.copy(first = location.first + 1),
            location.copy(first = location.first + 1, second = location.second + 1),
            location.copy(first = location.first + 1, second = location.second - 1),
            location.copy(first = location.first - 1),
            location.copy(first = location.first - 1, second = location.second + 1),
            location.copy(first = location.first - 1, second = location.second - 1),
            location.copy(second = location.second + 1),
            location.copy(second = location.second - 1),
        ).any {
            gameState.currentFloor.getTileAt(it) == tileType
        }
    }

    /**
     * first{} throws if the current room has no chest at this location, so every CHEST tile needs
     * a matching chest entry. A chest that is not CLOSED is left alone.
     */
    private fun doChestCheck(chestLocation: Pair<Int, Int>, tower: Tower) {
        val chest = (gameState.currentFloor.currentRoom().chests.first { it.location == chestLocation })
        if (chest.state == ChestState.CLOSED) {
            gameState.currentFloor.currentRoom().openChest(chest)
            val chestController = ChestController(gameState.screen)
            // The tower decides the chest tier, from LOW for STONE up to MEGA for EBONFIRE.
            val chestType = when (tower) {
                Tower.STONE -> ChestType.LOW
                Tower.STEEL -> ChestType.MEDIUM
                Tower.OBSIDIAN -> ChestType.HIGH
                Tower.EBONFIRE -> ChestType.MEGA
            }
            chestController.chest(chestType)
        }
    }

    /**
     * Each dialog opens when the destination is within the 3x3 block around one of its tile types
     * and closes otherwise, so walking away closes it. The first() and last() calls on the dialog
     * tile lists need those lists to be non-empty when a dialog opens.
     */
    private fun dialogsCheck(nextLocation: Pair<Int, Int>) {
        if (isAdjacentTo(nextLocation, TileType.BERNARD) || isAdjacentTo(nextLocation, TileType.CART)) {
            gameState.dialogs.openDialog(GameScreenDialogType.BERNARD,
                gameState.currentFloor.currentRoom().dialogTiles.shopTiles.first()
            )
        } else {
            gameState.dialogs.closeDialog(GameScreenDialogType.BERNARD)
        }
        if (isAdjacentTo(nextLocation, TileType.MAYA) || isAdjacentTo(nextLocation, TileType.WAGON)) {
            gameState.dialogs.openDialog(GameScreenDialogType.MAYA,
                gameState.currentFloor.currentRoom().dialogTiles.traderTiles.first()
            )
        } else {
            gameState.dialogs.closeDialog(GameScreenDialogType.MAYA)
        }
        if (isAdjacentTo(nextLocation, TileType.REIKA) || isAdjacentTo(nextLocation, TileType.ANVIL)) {
            gameState.dialogs.openDialog(GameScreenDialogType.REIKA,
                gameState.currentFloor.currentRoom().dialogTiles.blacksmithTiles.last()
            )
        } else {
            gameState.dialogs.closeDialog(GameScreenDialogType.REIKA)
        }
        // The quest dialog opens only in rooms without an encounter; the encounter branch below
        // covers the other case.
        if (isAdjacentTo(nextLocation, TileType.NPC) && gameState.currentFloor.currentRoom().encounter == null) {
            gameState.dialogs.openDialog(
                GameScreenDialogType.QUEST,
                gameState.currentFloor.currentRoom().dialogTiles.npcTiles.first()
            )
        } else {
            gameState.dialogs.closeDialog(GameScreenDialogType.QUEST)
        }
        // ENCOUNTER is used when the current room id equals the floor entrance's id, and
        // ENCOUNTER2 otherwise. Only the chosen one is closed in the else branch.
        val encounterDialog = if (gameState.currentFloor.entranceType.toId() == gameState.currentFloor.currentRoom) {
            GameScreenDialogType.ENCOUNTER
        } else {
            GameScreenDialogType.ENCOUNTER2
        }
        if ((isAdjacentTo(nextLocation, TileType.NPC) || isAdjacentTo(nextLocation, TileType.NPC2)) && gameState.currentFloor.currentRoom().encounter != null) {
            gameState.dialogs.openDialog(
                encounterDialog,
                gameState.currentFloor.currentRoom().dialogTiles.npcTiles.first()
            )
        } else {
            gameState.dialogs.closeDialog(encounterDialog)
        }
        if (isAdjacentTo(nextLocation, TileType.STARTING_DOOR)) {
            val location = gameState.currentFloor.currentRoom().startingDoorLocation
            // When the room has no starting door location, the dialog is anchored at (1, 0).
            gameState.dialogs.openDialog(GameScreenDialogType.ENTRANCE, location ?: (1 to 0))
        } else {
            gameState.dialogs.closeDialog(GameScreenDialogType.ENTRANCE)
        }
        // Sapling dialogs need the destination to be a sapling tile itself, not just next to one.
        // Harvesting takes priority: planting is offered only when nothing can be harvested.
        if (nextLocation in gameState.currentFloor.currentRoom().dialogTiles.saplingTiles) {
            val harvestable = SaplingHarvestDialog.canHarvest()
            if (SaplingPlantDialog.canPlant() && !harvestable) {
                gameState.dialogs.openDialog(GameScreenDialogType.SAPLING_PLANT, nextLocation)
            } else {
                gameState.dialogs.closeDialog(GameScreenDialogType.SAPLING_PLANT)
            }
            if (harvestable) {
                gameState.dialogs.openDialog(GameScreenDialogType.SAPLING_HARVEST, nextLocation)
            } else {
                gameState.dialogs.closeDialog(GameScreenDialogType.SAPLING_HARVEST)
            }
        } else {
            gameState.dialogs.closeDialog(GameScreenDialogType.SAPLING_PLANT)
            gameState.dialogs.closeDialog(GameScreenDialogType.SAPLING_HARVEST)
        }
    }

    /**
     * Public and guarded again by isMoving(). It resets the throttle timer itself, so it can be
     * called directly and not only from move().
     */
    fun moveHelper(action: GameScreenAction, tower: Tower) {
        if (gameState.isMoving()) {
            return
        }
        gameState.movementState.timeSinceLastAction = 0f
        val nextLocation = nextLocation(gameState.player.location, action)
        val nextTileType = gameState.currentFloor.getTileAt(nextLocation)

        // The chest check runs before the walkability test, so it happens whether or not the chest
        // tile can be entered.
        if (nextTileType == TileType.CHEST) {
            doChestCheck(nextLocation, tower)
        }
        // A blocked step uses no floor turn, stops the held movement and only plays a turn-around
        // animation when checkFlip says the facing changes.
        if (!nextTileType.isWalkable()) {
            floorTakesTurn = false
            gameState.movementState.continuousAction = null
            if (checkFlip(action, lastXDirection)) {
                gameState.player.resetAnimation(true)
            }
            return
        }
        dialogsCheck(nextLocation)
        // A door changes the room at the door's coordinates, moves the camera and pauses
        // autoDoggo, without giving the floor a turn.
        if (nextTileType == TileType.DOOR) {
            floorTakesTurn = false
            gameState.movementState.lastDoorDirection = action
            gameState.currentFloor.changeRoom(nextLocation.first, nextLocation.second)
            val newRoom = gameState.currentFloor.currentRoom()
            gameState.cameraController.moveCameraToRoom(newRoom)
            gameState.autoDoggo.pause()
        }

        // Sent while player.location still holds the old tile, because the location is updated
        // further down.
        gameState.wsMovementController.playerMove(gameState.player.location, action)

        // Stairs stop the held movement and push the pending movement over the websocket right
        // away.
        if (nextTileType == TileType.STAIRS_UP) {
            floorTakesTurn = false
            gameState.player.movementState = MovementState.STAIRS
            gameState.movementState.continuousAction = null
            gameState.wsMovementController.pushMovement()
        }

        // Reads the first animation before it is cleared, so at least one animation must exist.
        // Its rotation carries on into the new move animation.
        val rotationInfo = gameState.player.animations[0].rotationInfo
        // For PASS the player stays in place: there is no animation, sound or location change.
        if (action != GameScreenAction.PASS) {
            gameState.player.animations.clear()
            val animations = doMoveAnimation(
                gameState.player.location,
                action,
                gameState.player.sprites,
                lastXDirection,
                gameState.batch,
                rotationInfo,
                true
            )
            if (nextTileType == TileType.DOOR) {
                for (animation in animations) {
                    animation.pauseRotation()
                }
            }
            gameState.player.animations.addAll(animations)

            DoggoSounds.playSound(DoggoSoundEffectsType.STEP)
            // previousLocation keeps the tile just left before location moves to the destination.
            gameState.player.previousLocation = gameState.player.location
            gameState.player.location = nextLocation
            // After a door the pet is placed on the player's new tile, and its teleport is
            // reported.
            if (nextTileType == TileType.DOOR) {
                gameState.player.pet?.let {
                    it.location = gameState.player.location
                    it.resetAnimation()
                    gameState.wsMovementController.petTeleport(it.location)
                }
            }
        }
    }

    /**
     * Clears only when the released action is the one being held, so releasing an older key after
     * pressing a new one does not stop movement.
     */
    fun stop(action: GameScreenAction) {
        if (gameState.movementState.continuousAction == action) {
            gameState.movementState.continuousAction = null
        }
    }
}
