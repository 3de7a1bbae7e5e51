package com.daltevik.doggo

import com.badlogic.gdx.ApplicationListener
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Input
import com.badlogic.gdx.InputProcessor
import com.badlogic.gdx.backends.headless.HeadlessApplication
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration
import com.badlogic.gdx.backends.headless.mock.input.MockInput
import com.badlogic.gdx.graphics.GL20
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.scenes.scene2d.ui.TextField
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.screens.play.GameScreen
import com.daltevik.doggo.common.api.game.websockets.models.common.GameScreenAction
import com.daltevik.doggo.common.api.game.websockets.models.common.floor.TileType
import com.daltevik.doggo.screens.play.character.MovementState
import com.daltevik.doggo.screens.play.character.enemy.IEnemy
import com.daltevik.doggo.screens.play.character.nextLocation
import com.daltevik.doggo.screens.play.movement.KeyboardController
import com.daltevik.doggo.screens.play.movement.actionThrottle
import com.daltevik.doggo.screens.play.ui.npc.encounter.screen.fishing.FishingScreenUI
import com.daltevik.doggo.screens.tower.TowerScreen
import com.daltevik.doggo.stubserver.StubServer
import com.daltevik.doggo.views.StageScreen
import org.junit.Assert.assertEquals
import java.lang.reflect.Proxy
import java.nio.IntBuffer
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

/**
 * Test helper: the real MainGame under libGDX's headless backend, against the stand-in server
 * started in this JVM on free ports. The headless backend has no GL, so a GL20 stand-in answers
 * every call: objects get id 1 and shaders report compiled and linked.
 */
class GameHarness(serverState: com.daltevik.doggo.stubserver.StubState = com.daltevik.doggo.stubserver.StubState(), keepSave: Boolean = false) {
    val server: StubServer = StubServer.start(0, state = serverState)
    val game = MainGame()
    private val app: HeadlessApplication

    init {
        if (!keepSave) java.io.File("localfile").delete()
        // Shared by every game in this JVM: a game stopped while fishing would keep auto-moving paused in the next one.
        FishingScreenUI.isShowing = false
        System.setProperty("doggo.server", server.baseUrl)
        com.github.czyzby.websocket.CommonWebSockets.initiate()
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
        // The headless input drops the processor a screen sets; this one keeps it, so keys reach the screen as a window's do.
        val listener = object : ApplicationListener by game {
            override fun create() {
                Gdx.input = object : MockInput() {
                    private var processor: InputProcessor? = null
                    override fun setInputProcessor(processor: InputProcessor?) { this.processor = processor }
                    override fun getInputProcessor() = processor
                }
                game.create()
            }
        }
        app = HeadlessApplication(listener, HeadlessApplicationConfiguration().apply { updatesPerSecond = 60 })
    }

    /** The phone's back key (Escape on the desktop), handed to the current screen's input. */
    fun back() = onGame { Gdx.input.inputProcessor.keyDown(Input.Keys.BACK) }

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

    /** Asserts that [actual], read on the game's thread, comes to give [expected]: a state that arrives from another thread or over the network. */
    fun <T> assertSoon(expected: T, actual: () -> T) = assertAgreeSoon({ expected }, actual)

    /** Asserts that [actual] comes to give what [expected] gives, both read on the game's thread: one side catches up with the other. */
    fun <T> assertAgreeSoon(expected: () -> T, actual: () -> T) {
        var last: Pair<T, T>? = null
        try {
            waitUntil("the two sides to agree") { (expected() to actual()).also { last = it }.run { first == second } }
        } catch (e: IllegalStateException) {
            assertEquals(last?.first, last?.second)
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

    private fun shows(actor: Actor, text: String) = actor.isVisible && ((actor as? TextButton)?.text?.toString() == text || (actor as? Label)?.text?.toString() == text)

    /** Presses the first visible button (or clickable label) showing [text], where a player's touch on it lands. */
    fun press(text: String) = touch(actors().firstOrNull { shows(it, text) }?.let(::button) ?: error("no button '$text' among ${texts()}"))

    /** Presses the topmost visible button showing [text] (else such a clickable label), where a player's touch on it lands. */
    fun pressTop(text: String) = touch(button(actors().lastOrNull { it is TextButton && shows(it, text) } ?: actors().last { shows(it, text) }))

    private fun button(actor: Actor) = if (actor is Label && actor.parent is TextButton) actor.parent else actor

    /**
     * A tap at [x], [y] of [target] (its centre by default), as the window hands one to the stage: whatever is on top
     * there takes it, so a covered button is not pressed.
     */
    fun touch(target: Actor, x: Float = target.width / 2, y: Float = target.height / 2) = onGame {
        val stage = target.stage
        stage.viewport.update(MainGame.SCREEN_WIDTH.toInt(), MainGame.SCREEN_HEIGHT.toInt(), true)
        val at = stage.stageToScreenCoordinates(target.localToStageCoordinates(Vector2(x, y)))
        stage.touchDown(at.x.toInt(), at.y.toInt(), 0, Input.Buttons.LEFT)
        stage.touchUp(at.x.toInt(), at.y.toInt(), 0, Input.Buttons.LEFT)
    }

    /** The rows of every visible list on the screen. */
    fun rows(): List<String> = onGame { lists().flatMap { l -> l.items.map { l.toString(it) } } }

    /** Picks the row showing [text] in a visible list with a tap on it. */
    fun pick(text: String) {
        val (list, index) = onGame { lists().firstNotNullOfOrNull { l -> l.items.indexOfFirst { l.toString(it) == text }.takeIf { it >= 0 }?.let { l to it } } }
            ?: error("no row '$text' among ${rows()}")
        touch(list, list.width / 2, list.height - list.itemHeight * (index + 0.5f))
    }

    @Suppress("UNCHECKED_CAST")
    private fun lists() = actors().filter { it.isVisible }.filterIsInstance<com.badlogic.gdx.scenes.scene2d.ui.List<Any?>>()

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

    /** In the tower: the game screen's state. */
    val play get() = (game.screen as GameScreen).state

    /** In the tower: the arrow key (SPACE for PASS) pressed and released through the game's KeyboardController, once the player stands still. */
    fun key(action: GameScreenAction) {
        val s = play
        waitUntil("the player to stand still") {
            !s.isMoving() && s.player.movementState == MovementState.MOVING && s.movementState.lastDoorDirection == null &&
                s.movementState.timeSinceLastAction >= actionThrottle
        }
        val keycode = mapOf(GameScreenAction.UP to Input.Keys.UP, GameScreenAction.DOWN to Input.Keys.DOWN, GameScreenAction.LEFT to Input.Keys.LEFT,
            GameScreenAction.RIGHT to Input.Keys.RIGHT, GameScreenAction.PASS to Input.Keys.SPACE).getValue(action)
        onGame { KeyboardController(s.movementController).run { keyDown(keycode); keyUp(keycode) } }
    }

    /** In the tower: the first arrow of a shortest path to a tile [goal] accepts, over walkable tiles without enemies unless [throughEnemies] (stairs only as the goal). */
    fun stepToward(throughEnemies: Boolean = false, goal: (Pair<Int, Int>) -> Boolean): GameScreenAction? = onGame {
        val floor = play.currentFloor
        val first = mutableMapOf<Pair<Int, Int>, GameScreenAction?>(play.player.location to null)
        val queue = ArrayDeque(listOf(play.player.location))
        while (queue.isNotEmpty()) {
            val at = queue.removeFirst()
            for (d in listOf(GameScreenAction.UP, GameScreenAction.DOWN, GameScreenAction.LEFT, GameScreenAction.RIGHT)) {
                val next = nextLocation(at, d)
                if (goal(next)) return@onGame first[at] ?: d
                if (next in first || !floor.getTileAt(next).isWalkable() || floor.getTileAt(next) == TileType.STAIRS_UP || (!throughEnemies && floor.getEnemyAt(next) != null)) continue
                first[next] = first[at] ?: d
                queue.addLast(next)
            }
        }
        null
    }

    /**
     * In the tower: walks with the arrow keys to [target] (through doors, onto stairs), or with [into] one step into it from next to it.
     * Enemies that stand in every way are fought through, the player healed as in [defeat].
     */
    fun walkTo(target: Pair<Int, Int>, into: Boolean = false) {
        repeat(200) {
            val step = stepToward { it == target }
                ?: stepToward(throughEnemies = true) { it == target }?.also { onGame { GlobalState.currentHp = calcMaxHp() } }
                ?: error("no way to $target from ${onGame { play.player.location }}")
            val last = onGame { nextLocation(play.player.location, step) == target }
            key(step)
            if (last && (into || onGame { play.player.location } == target)) return
        }
        error("did not reach $target")
    }

    /** In the tower: walks up to [enemy] and into it with the arrow keys until it is defeated; the player is healed each step, so a weak test doggo does not die first. */
    fun defeat(enemy: IEnemy) {
        repeat(300) {
            if (onGame { enemy.stats.hp } <= 0) return
            onGame { GlobalState.currentHp = calcMaxHp() }
            key(stepToward { play.currentFloor.getEnemyAt(it) === enemy } ?: GameScreenAction.PASS)
        }
        error("${enemy.type} not defeated")
    }

    fun stop() {
        // The warm-up loop outlives the game; a later game's server would get its calls.
        // So do calls still queued (a failing one retries for 30 s): a later game's calls would wait behind them.
        onGame { com.daltevik.bsc.networkWarmer?.cancel(); com.daltevik.bsc.runner.syncRunner.cancelAll(); com.daltevik.bsc.runner.secondSyncRunner.cancelAll(); app.exit() }
        server.stop()
    }
}
