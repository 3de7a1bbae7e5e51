/*
 * Builds the victory cutscene around one fixed center point. Player sprites fly one by one from a
 * shared start to spread-out end spots beside a sitting squirrel. A crown sits on the squirrel
 * until time 4. Then one crown per player flies from that spot to the player's end spot. A button,
 * labels and confetti are added, and the button's text and click behaviour depend on whether a
 * websocket session is active and whether this client is the lobby host.
 */
package com.daltevik.doggo.screens.cutscene.definition

import com.badlogic.gdx.graphics.g2d.ParticleEffect
import com.badlogic.gdx.graphics.g2d.Sprite
import com.badlogic.gdx.graphics.g2d.SpriteBatch
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.utils.Align
import com.daltevik.bsc.websocket.webSocketClient
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.audio.background.DoggoBackgroundMusicType
import com.daltevik.doggo.common.api.game.websockets.models.common.floor.Tower
import com.daltevik.doggo.multiplayer.MultiplayerLobby
import com.daltevik.doggo.particles.ParticleType
import com.daltevik.doggo.screens.cutscene.CutsceneScreen
import com.daltevik.doggo.views.actor.generic.DoggoLabel
import com.daltevik.doggo.views.actor.generic.DoggoTextButton
import com.daltevik.doggo.views.actor.util.addClickListener
import com.daltevik.doggo.views.sprite.animation.DoggoAnimation
import kotlin.random.Random

/**
 * Every squirrel, crown and player position is an offset from mid. `cpy()` is needed because
 * `Vector2.add` changes the vector in place, and without it mid itself would shift.
 */
private val mid = Vector2(100f, 216f)
private const val spriteVelocity = 50f
private const val crownVelocity = 20f

private const val actorTime = 7f

/**
 * This works out to (120, 216) for the squirrel, and the crown is then at (104, 199).
 */
private val squirrelLocation = mid.cpy().add(20f, 0f)
private val crownLocation = squirrelLocation.cpy().add(-16f, -17f)
private val doggoStartLocation = Vector2(36.666668f, mid.y + 50f)
/**
 * Each end spot is mid plus an offset, so the first entry (-25, 1) becomes (75, 217).
 */
private val doggoEndLocations = listOf(
    Vector2(-25f, 1f),
    Vector2(-17f, 23f),
    Vector2(-41f, -15f),
    Vector2(-38f, 18f),
    Vector2(-1f, 34f),
    Vector2(-20f, 44f),
    Vector2(-60f, 39f),
    Vector2(-55f, -37f)
).map { mid.cpy().add(it) }

/**
 * These are start times 0.5, 1.0 … 4.0, one per player slot, so the third player starts at 1.5.
 * The infinite end time keeps each sprite on screen.
 */
private val doggoStartTimes = (1..8).map { it * .5f }.map { it to Float.POSITIVE_INFINITY }
private val crownTimes = 4f to Float.POSITIVE_INFINITY

class EndCutsceneDefinition(
    private val players: List<List<Sprite>>
) : CutSceneDefinition() {
    override fun showChat() = true

    /**
     * `zip` pairs player i with start time (i+1)·0.5. Each of that player's sprites is then tagged
     * with the same time pair.
     */
    override fun getAnimation(batch: SpriteBatch) = mutableMapOf<DoggoAnimation, Pair<Float, Float>>().also { map ->
        map += players.mapIndexed { i, sprites ->
            val initialRotation = Random.nextFloat() * 10f - 5f
            // Each sprite of a player is its own animation sharing one path and initialRotation, so
            // layered sprites move together.
            sprites.map {
                DoggoAnimation(
                    sprites = listOf(it),
                    0f,
                    batch = batch,
                    startLocation = doggoStartLocation,
                    endLocation = doggoEndLocations[i],
                    startVelocity = spriteVelocity,
                    startRotation = -5f,
                    endRotation = 5f,
                    currentRotation = initialRotation,
                    rotationVelocity = 45f
                )
            }
        }.zip(doggoStartTimes).flatMap { pair -> pair.first.map { it to pair.second } }
        // The squirrel is flipped horizontally, has no end location, and stays for the whole
        // scene.
        map += DoggoAnimation(
            sprites = listOf(Sprite(assets.squirrelSittingTexture).also { it.flip(true, false) }),
            0f,
            batch = batch,
            startLocation = squirrelLocation
        ) to (0f to Float.POSITIVE_INFINITY)
        // This crown shows only until crownTimes.first (4). At that moment the flying crowns below
        // take over from the same location.
        map += DoggoAnimation(
            sprites = listOf(Sprite(assets.crownTexture)),
            0f,
            batch = batch,
            startLocation = crownLocation
        ) to (0f to crownTimes.first)
        // There is one crown per player, each aimed at that player's end spot. It flies at 20,
        // slower than the players' 50.
        map += doggoEndLocations.take(players.size).map {
            DoggoAnimation(
                sprites = listOf(Sprite(assets.crownTexture)),
                0f,
                batch = batch,
                startLocation = crownLocation,
                endLocation = it,
                startVelocity = crownVelocity
            )
        }.associateWith { crownTimes }
    }

    override fun getActors(screen: CutsceneScreen): Map<Actor, Float> = let {
        // The label depends on the session: with no active socket the player leaves the tower, the
        // host goes to the next tower, and a guest leaves the party.
        val text = when {
            !webSocketClient.isActive() -> "Leave Tower"
            MultiplayerLobby.isHost -> "Next Tower"
            else -> "Leave Party"
        }
        val button = DoggoTextButton(
            text = text,
            skin = assets.font175Skin,
        ).also { it.setWidth(132f) }
        button.setPosition(
            44f,
            20f
        )

        // If player leaves, or host continues: Go to next screen.
        button.addClickListener {
            // A guest must confirm first. Only on "yes" is the socket ended and the lobby cleared
            // before moving on. The host or a solo player moves on at once, after the button is
            // disabled.
            if (webSocketClient.isActive() && !MultiplayerLobby.isHost) screen.showDialogUi(
                message = assets.copy.leavePartyConfirmation,
                yesno = true,
                callback = {
                    webSocketClient.endWebSocket()
                    MultiplayerLobby.clear()
                    screen.goNextScreen()
                }
            ) else {
                button.isDisabled = true
                screen.goNextScreen()
            }
        }
        // The string is empty for the host or a solo player, so the label is present but shows
        // nothing.
        val waitingForHostMsg: String = if (webSocketClient.isActive() && !MultiplayerLobby.isHost) "Waiting for host..." else ""
        val waitingForHostLabel = DoggoLabel.create(waitingForHostMsg, assets.font175Skin).also {
            // The label is centred on x = 110 and placed 10 units above the button's top edge.
            it.setPosition(
                110f - it.width / 2f,
                button.run { y + height } + 10f
            )
        }

        val congrats = DoggoLabel.create(
            text = assets.copy.endCutsceneCongratulations.random(),
            skin = assets.skin,
        ).also { label ->
            label.wrap = true
            label.setAlignment(Align.center)
            label.width = 220f
            label.setFontScale(2f)
            label.setPosition(0f, 361.6f)
        }

        // A guest's waiting label comes at 0, the congratulations at 6 and the button at 7.
        mapOf(
            waitingForHostLabel to 0f,
            button to actorTime,
            congrats to 6f
        )
    }

    override fun getParticles(): Map<ParticleEffect, Float> = let {
        // If no confetti factory is registered, the scene has no particles. Otherwise the factory
        // is invoked to make a new effect at (110, 0), timed at 6 like the congratulations.
        when (val confetti = assets.particles[ParticleType.CONFETTI]) {
            null -> emptyMap()
            else -> listOfNotNull(confetti).map { it() }.onEach {
                it.setPosition(
                    110f,
                    0f
                )
            }.associateWith { 6f }
        }
    }

    /**
     * The music is always victory, whatever the tower.
     */
    override fun getBackgroundMusic(tower: Tower) = DoggoBackgroundMusicType.VICTORY
}
