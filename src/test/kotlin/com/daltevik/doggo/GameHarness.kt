package com.daltevik.doggo

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.backends.headless.HeadlessApplication
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration
import com.badlogic.gdx.graphics.GL20
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.scenes.scene2d.ui.TextField
import com.daltevik.doggo.screens.play.GameScreen
import com.daltevik.doggo.screens.tower.TowerScreen
import com.daltevik.doggo.stubserver.StubServer
import com.daltevik.doggo.views.StageScreen
import com.daltevik.doggo.views.actor.util.triggerClicked
import java.lang.reflect.Proxy
import java.nio.IntBuffer
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

/**
 * Test helper: the real MainGame under libGDX's headless backend, against the stand-in server
 * started in this JVM on free ports. The headless backend has no GL, so a GL20 stand-in answers
 * every call: objects get id 1 and shaders report compiled and linked.
 */
class GameHarness(serverState: com.daltevik.doggo.stubserver.StubState = com.daltevik.doggo.stubserver.StubState()) {
    val server: StubServer = StubServer.start(0, state = serverState)
    val game = MainGame()
    private val app: HeadlessApplication

    init {
        java.io.File("localfile").delete()
        System.setProperty("doggo.server", server.baseUrl)
        val gl = Proxy.newProxyInstance(GL20::class.java.classLoader, arrayOf(GL20::class.java)) { _, method, args ->
            if (method.name == "glGetShaderiv" || method.name == "glGetProgramiv") (args[2] as IntBuffer).put(0, 1)
            when {
                method.name.startsWith("glGen") || method.name.startsWith("glCreate") -> 1
                method.returnType == Int::class.javaPrimitiveType -> 0
                method.returnType == Boolean::class.javaPrimitiveType -> false
                method.returnType == String::class.java -> ""
                else -> null
            }
        } as GL20
        Gdx.gl = gl
        Gdx.gl20 = gl
        app = HeadlessApplication(game, HeadlessApplicationConfiguration().apply { updatesPerSecond = 60 })
    }

    /** Runs [block] on the game's thread and returns its result. */
    fun <T> onGame(block: () -> T): T {
        if (Thread.currentThread().name == "HeadlessApplication") return block()
        val result = CompletableFuture<T>()
        Gdx.app.postRunnable { runCatching(block).fold(result::complete, result::completeExceptionally) }
        return result.get(20, TimeUnit.SECONDS)
    }

    fun waitUntil(what: String, seconds: Long = 20, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000
        while (!onGame(condition)) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(50)
        }
    }

    val screen get() = game.screen

    /** Every actor of the current screen's stage. */
    fun actors(): List<Actor> = onGame {
        fun Actor.all(): List<Actor> = listOf(this) + ((this as? Group)?.children?.flatMap { it.all() } ?: emptyList())
        (game.screen as StageScreen).stage.actors.flatMap { it.all() }
    }

    fun texts(): List<String> = actors().filter { it.isVisible }.mapNotNull {
        (it as? Label)?.text?.toString() ?: (it as? TextButton)?.text?.toString()
    }

    /** Presses the visible button (or clickable label) showing [text], as a player's click would. */
    fun press(text: String) {
        val target = actors().firstOrNull { it.isVisible && ((it as? TextButton)?.text?.toString() == text || (it as? Label)?.text?.toString() == text) }
            ?: error("no button '$text' among ${texts()}")
        onGame { (if (target is Label && target.parent is TextButton) target.parent else target).triggerClicked() }
    }

    /** Types [text] into the visible text field that comes [index]th on the screen. */
    fun type(text: String, index: Int = 0) {
        val field = actors().filter { it.isVisible && it is TextField }[index] as TextField
        onGame { field.text = text }
    }

    /** A new player as the start makes one: Start, a doggo name, Create; the game moves on to the tower screen. */
    fun createPlayer(doggoName: String = "Rex") {
        waitUntil("the start screen") { "Start" in texts() }
        press("Start")
        waitUntil("the create doggo screen") { "Create" in texts() }
        type(doggoName)
        press("Create")
        waitUntil("the tower screen") { game.screen is TowerScreen }
    }

    /** From the tower screen: Single Player on the first tower; the start cutscene, then the first floor. */
    fun enterTower() {
        press("Single Player")
        waitUntil("the first floor", 30) { game.screen is GameScreen }
    }

    fun stop() {
        onGame { app.exit() }
        server.stop()
    }
}
