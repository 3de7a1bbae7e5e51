/*
 * Runs a timed cutscene. Each frame, an elapsed clock advances and the definition's schedules
 * decide what appears: animations render inside their time windows, particle effects start and
 * keep drawing once their time passes, and actors join the stage after their time. When elapsed
 * reaches latestTime, the screen moves to nextScreen once. If a floor definition arrives over the
 * web socket first, it builds a game screen for that floor and moves there through a cutscene.
 */
package com.daltevik.doggo.screens.cutscene

import com.badlogic.gdx.graphics.g2d.ParticleEffect
import com.daltevik.bsc.websocket.webSocketClient
import com.daltevik.bsc.websocket.controller.broadcast.FloorDefinitionWebSocketController
import com.daltevik.doggo.MainGame
import com.daltevik.doggo.audio.background.DoggoBackgroundMusic
import com.daltevik.doggo.common.api.game.websockets.models.WebSocketFloorDefinitionRequest
import com.daltevik.doggo.common.api.game.websockets.models.common.floor.Tower
import com.daltevik.doggo.screens.cutscene.definition.CutSceneDefinition
import com.daltevik.doggo.screens.play.floor.toFloor
import com.daltevik.doggo.screens.tower.CutsceneGenerator
import com.daltevik.doggo.screens.tower.GameScreenGenerator
import com.daltevik.doggo.views.StageScreen
import com.daltevik.doggo.views.TransitionScreen
import com.daltevik.doggo.views.actor.compound.ChatUI

class CutsceneScreen(
    game: MainGame,
    private val cutsceneDef: CutSceneDefinition,
    private val nextScreen: TransitionScreen,
    private val tower: Tower,
    totalTime: Float? = null
) : StageScreen(game) {

    private var elapsed: Float = 0f
    private var nextFloor: WebSocketFloorDefinitionRequest? = null
    private var triggeredNextScreen = false

    private val animations = cutsceneDef.getAnimation(batch)
    private val particles = cutsceneDef.getParticles()
    private val particlesEmitting: MutableSet<ParticleEffect> = mutableSetOf()
    private val actors = cutsceneDef.getActors(this)

    // Find total animation time as the maximum elapsed animation time
    private val latestTime = totalTime ?: animations.values.maxOf { it.second }
    private var actorsShown = actors.keys.associateWith { false }.toMutableMap()

    override fun buildStage() {
        DoggoBackgroundMusic.play(cutsceneDef.getBackgroundMusic(tower))
        // The listener only stores the floor; the next renderSprites call consumes it on the
        // render path.
        FloorDefinitionWebSocketController.listenFloor(true) {
            nextFloor = it
        }
        if (cutsceneDef.showChat() && webSocketClient.isActive()) {
            val ui = ChatUI(this)
            ui.listen()
            ui.show()
        }
    }

    override fun renderSprites(delta: Float) {
        nextFloor?.let { floor ->
            nextFloor = null
            val screen = GameScreenGenerator.generate(game, floor.definition.tower, floor.difficulty, false)
            screen.floor = floor.definition.toFloor(screen.state)
            nextScreen(CutsceneGenerator.generate(game, screen))
        }
        elapsed += delta
        // Each window is start-inclusive and end-exclusive: a window of 1.0 to 3.0 renders at
        // elapsed 1.0 but not at 3.0.
        animations.forEach { (animation, time) ->
            if (elapsed >= time.first && elapsed < time.second) animation.render(delta)
        }
        particles.forEach { (particle, time) ->
            if (elapsed >= time) {
                // The set makes start run once per effect, while draw continues every later frame.
                if (!particlesEmitting.contains(particle)) {
                    particlesEmitting.add(particle)
                    particle.start()
                }
                particle.draw(batch, delta)
            }
        }
        // The shown flags stop an actor from being added again after the first frame on which
        // elapsed exceeds its time.
        actorsShown.forEach { (actor, shown) ->
            if (!shown && (actors[actor] ?: Float.POSITIVE_INFINITY) < elapsed) {
                actorsShown[actor] = true
                stage.addActor(actor)
            }
        }
        // triggeredNextScreen keeps the switch from repeating on frames rendered after latestTime.
        if (!triggeredNextScreen && elapsed >= latestTime) goNextScreen()
    }

    fun goNextScreen() {
        triggeredNextScreen = true
        nextScreen(nextScreen)
    }
}
