/*
 * Drives the whole game through GameHarness against a stub server and checks jobs a player does:
 * settings that apply at once and survive a restart, voice-over speech, the network warmer,
 * outside links and quitting. The private wrap helper swaps the libGDX services Gdx.audio, Gdx.net
 * and Gdx.app for proxies that watch or stop single calls and pass the rest on. Speech is measured
 * by counting samples written to a proxied AudioDevice, so recordSpeech must run before any speaks
 * check. Tests that restart the game stop the old harness and assign a new one, which stop then
 * shuts down after the test.
 */
package com.daltevik.doggo

import com.badlogic.gdx.Application
import com.badlogic.gdx.Audio
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Net
import com.badlogic.gdx.audio.AudioDevice
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.scenes.scene2d.ui.Button
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable
import com.daltevik.bsc.networkWarmer
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.common.api.game.definitions.doggo.DoggoType
import com.daltevik.doggo.common.api.game.models.doggo.definitions.DefaultDoggoColor
import com.daltevik.doggo.local.localFile
import com.daltevik.doggo.screens.arena.ArenaScreen
import com.daltevik.doggo.screens.menu.openPauseMenu
import com.daltevik.doggo.screens.menu.waitFor
import com.daltevik.doggo.screens.play.movement.controls.ControlsType
import com.daltevik.doggo.screens.tower.TowerScreen
import com.daltevik.doggo.stubserver.StubState
import com.daltevik.doggo.stubserver.StubUser
import com.daltevik.doggo.stubserver.newDoggo
import com.daltevik.doggo.views.StageScreen
import com.daltevik.libgdxtts.TextSpeech
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import java.util.concurrent.atomic.AtomicInteger

/** A [type] that answers through [call], or passes the call on to [real] where [call] gives Unit. */
@Suppress("UNCHECKED_CAST")
private fun <T> wrap(type: Class<out T>, real: T, call: (Method, Array<Any?>) -> Any?): T =
    Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, method, args ->
        val a = args ?: arrayOf()
        // The handler sees every call first and answers Unit to mean "not handled"; the check is
        // by identity against the Unit object, so a handler can still answer null or false on
        // purpose.
        val answer = call(method, a)
        if (answer !== Unit) answer
        else try {
            // Reflection wraps anything the real object throws in InvocationTargetException, and
            // unwrapping it lets callers see the same exception they would get without the proxy.
            // When real is null, as in recordSpeech, the handler must answer every call itself,
            // since nothing can be passed on.
            method.invoke(real, *a)
        } catch (e: InvocationTargetException) {
            throw e.targetException
        }
    } as T

/**
 * JUnit makes a new instance for each test, so state, harness and the samples counter start fresh
 * every time.
 */
class GameJobsTest {
    /**
     * This same StubState is handed to the restarted harness in the settings test, so the server
     * side keeps whatever the first run changed.
     */
    private val state = StubState().apply {
        users["bella"] = StubUser("bella", "pw", null, true).apply { doggos += newDoggo("Bella", DoggoType.HUSKY, DefaultDoggoColor[DoggoType.HUSKY]) }
    }
    /**
     * It is a var because the restart tests replace it, and stop then acts on the latest harness.
     */
    private var harness = GameHarness(state)

    @After
    fun stop() = harness.stop()

    /**
     * single fails the test if no CheckBox, or more than one, has exactly this text.
     */
    private fun checkBox(text: String) = harness.onGame { harness.actors().filterIsInstance<CheckBox>().single { it.text.toString() == text }.isChecked }

    /**
     * The controls SelectBox is told apart from any other SelectBox by having RIGHT_DPAD among its
     * items.
     */
    private fun controlsBox() = harness.onGame { harness.actors().filterIsInstance<SelectBox<*>>().single { it.items.contains(ControlsType.RIGHT_DPAD) } }

    private fun dPadShown() = harness.onGame {
        // The d-pad counts as shown when any Button's up drawable uses the very same texture
        // object as the default left d-pad image. The comparison is by identity, not by how it
        // looks.
        harness.actors().any { ((it as? Button)?.style?.up as? TextureRegionDrawable)?.region?.texture === assets.menuTextures.dPadLeftDefault }
    }

    @Test
    fun settingsApplyAtOnceAndAreKeptAfterARestart() {
        harness.createPlayer("Rex")
        harness.enterTower()
        // The default controls put a d-pad on screen, which the swipe joystick later removes.
        assertTrue(dPadShown())
        harness.openPauseMenu()
        harness.waitFor("Settings")
        harness.press("Settings")
        harness.waitFor("Background Music")
        // Each press turns one setting from on to off. The assertion below reads localFile while
        // the menu is still open, so each value must be stored as soon as it changes.
        harness.press("Background Music")
        harness.press("Sound Effects")
        harness.touch(controlsBox())
        harness.pick("Swipe Joystick")
        assertEquals(listOf(false, false, ControlsType.SWIPE_JOYSTICK), harness.onGame { listOf(localFile.backgroundMusic, localFile.soundEffects, localFile.controlsType) })
        harness.pressTop("Back")
        // Logout present and Background Music gone together mean the settings layer has closed and
        // the pause menu is back.
        harness.waitUntil("the pause menu") { "Logout" in harness.texts() && "Background Music" !in harness.texts() }
        harness.press("Back")
        // Back in the tower, the d-pad must be gone without a restart, since Swipe Joystick was
        // picked.
        harness.waitUntil("the swipe controls") { !dPadShown() }

        harness.stop()
        // The new harness is built with keepSave = true, and the checks below expect the settings
        // from the first run.
        harness = GameHarness(state, keepSave = true)
        harness.waitFor("Settings")
        harness.press("Settings")
        harness.waitFor("Background Music")
        // Voice Over Text was never pressed in this test, so it keeps its off state.
        assertEquals(listOf(false, false, false), listOf("Background Music", "Sound Effects", "Voice Over Text").map(::checkBox))
        assertEquals(ControlsType.SWIPE_JOYSTICK, harness.onGame { controlsBox().selected })
    }

    /**
     * Running count of audio samples written to the recording device. speaks compares it before
     * and after an action, and withoutVoiceOverNothingIsSpoken expects it to stay at zero.
     */
    private val samples = AtomicInteger()

    private fun recordSpeech() {
        // Deallocating and then waiting drops any device TextSpeech already holds. Its next speech
        // must then ask Gdx.audio for a new device, and it gets the counting proxy.
        TextSpeech.deallocate()
        TextSpeech.waitUntilFinished()
        // real is null, so this handler answers every call. For writeSamples it adds the third
        // argument, the number of samples written. It answers 0 for methods returning int and null
        // for the rest.
        val device = wrap<AudioDevice?>(AudioDevice::class.java, null) { method, args ->
            if (method.name == "writeSamples" && args[0] is ShortArray) samples.addAndGet(args[2] as Int)
            if (method.returnType == Int::class.javaPrimitiveType) 0 else null
        }
        // Only newAudioDevice is intercepted. Every other Audio call answers Unit and so reaches
        // the previous Gdx.audio.
        Gdx.audio = wrap(Audio::class.java, Gdx.audio) { method, _ -> if (method.name == "newAudioDevice") device else Unit }
    }

    /** Whether [action] had something spoken through TextSpeech. */
    private fun speaks(action: () -> Unit): Boolean {
        // Waiting first keeps speech left from earlier steps out of the baseline. Waiting after
        // lets the action's own speech finish before the count is compared.
        TextSpeech.waitUntilFinished()
        val before = samples.get()
        action()
        TextSpeech.waitUntilFinished()
        return samples.get() > before
    }

    /** Shows a notification and waits until it has slid into the screen, where a player can tap it. */
    private fun showNotification() {
        // The notification is triggered directly on the current screen, not through the server.
        harness.onGame { (harness.screen as StageScreen).showTopNotification("Unlocked Steel Tower!") }
        harness.waitUntil("the notification on the screen") {
            // The label counts as on screen once its vertical middle, in stage coordinates, is
            // below SCREEN_HEIGHT.
            harness.actors().any { it is Label && it.text.toString() == "Unlocked Steel Tower!" && it.localToStageCoordinates(Vector2(0f, it.height / 2)).y < MainGame.SCREEN_HEIGHT }
        }
    }

    @Test
    fun voiceOverSpeaksButtonsLabelsListsAndNotifications() {
        // recordSpeech comes before the first speaks call so that every sample is counted.
        recordSpeech()
        harness.waitFor("Start")
        harness.press("Settings")
        harness.waitFor("Voice Over Text")
        // Pressing the toggle is itself spoken, and it turns voice-over on in localFile.
        assertTrue(speaks { harness.press("Voice Over Text") })
        assertTrue(harness.onGame { localFile.voiceOver })
        // With voice-over on, a first tap only announces a control. That is why Back is pressed
        // twice here and Start, Create and Arena are each pressed twice below.
        assertTrue(speaks { harness.press("Back") })
        assertTrue("the first tap only announces", "Voice Over Text" in harness.texts())
        harness.press("Back")
        harness.waitUntil("the start screen") { "Voice Over Text" !in harness.texts() }
        // Tapping the version text is spoken too, so plain text is announced as well as buttons.
        assertTrue(speaks { harness.press("Version: 1.8.14") })
        harness.press("Start")
        harness.press("Start")
        harness.waitFor("Create")
        harness.type("Rex")
        harness.press("Create")
        harness.press("Create")
        harness.waitUntil("the tower screen") { harness.screen is TowerScreen }
        harness.press("Arena")
        harness.press("Arena")
        harness.waitUntil("the arena") { harness.screen is ArenaScreen && harness.rows().isNotEmpty() }
        // Picking an arena list row is also spoken.
        assertTrue(speaks { harness.pick(harness.rows().first()) })
        showNotification()
        assertTrue(speaks { harness.press("Unlocked Steel Tower!") })
    }

    @Test
    fun withoutVoiceOverNothingIsSpoken() {
        // These are the same steps as the voice-over test, but voice-over keeps its default off
        // state. Single presses are enough, and the sample count must stay at zero.
        recordSpeech()
        harness.createPlayer("Rex")
        harness.press("Arena")
        harness.waitUntil("the arena") { harness.screen is ArenaScreen && harness.rows().isNotEmpty() }
        harness.pick(harness.rows().first())
        showNotification()
        harness.press("Unlocked Steel Tower!")
        TextSpeech.waitUntilFinished()
        assertEquals(0, samples.get())
    }

    @Test
    fun theNetworkWarmerCallsTheServerAtStartAndActivityKeepsItsLoop() {
        harness.waitFor("Start")
        // The stub server counts warm-up calls, and the count is read while holding the state's
        // lock.
        harness.waitUntil("the warm-up call") { synchronized(state) { state.warmerCalls } >= 1 }
        val warmer = harness.onGame { networkWarmer!! }
        val touched = warmer.lastTouchTime
        val calls = synchronized(state) { state.warmerCalls }
        // Waiting until the clock passes the recorded time means any later touch gives a strictly
        // larger lastTouchTime, so the comparison below cannot tie.
        harness.waitUntil("a new millisecond") { System.currentTimeMillis() > touched }
        harness.press("Settings")
        harness.waitFor("Voice Over Text")
        assertTrue(harness.onGame { warmer.lastTouchTime } > touched)
        // The press moved the touch time forward while the number of server calls stayed the same.
        assertEquals(calls, synchronized(state) { state.warmerCalls })
    }

    @Test
    fun theDiscordMerchAndStoreLinksOpenTheirAddresses() {
        // opened collects every URI passed to openURI. stopAtOpen is switched on only for the
        // update dialog, where the comment below applies.
        val opened = mutableListOf<String>()
        var stopAtOpen = false
        fun watchLinks() {
            // openURI is answered true here and never reaches the real Net, so nothing is
            // launched. Other Net calls pass through.
            Gdx.net = wrap(Net::class.java, Gdx.net) { method, args ->
                if (method.name != "openURI") Unit
                else {
                    opened += args[0] as String
                    // The update dialog exits the process after opening the store; stopping here keeps the test JVM.
                    if (stopAtOpen) throw IllegalStateException("the store opened")
                    true
                }
            }
        }
        watchLinks()
        harness.waitFor("Start")
        harness.press("Join us")
        harness.press(harness.onGame { assets.copy.buyMerch1 })
        // Both links were recorded in the order they were pressed.
        assertEquals(listOf("https://discord.example/invite", "https://merch-shop.example/products"), opened)

        harness.stop()
        // A minimum build one above this client's build makes the game show the update dialog at
        // start.
        state.minBuildNumber = GameConsts.BUILD_NUMBER + 1
        harness = GameHarness(state)
        // The watcher is installed again after the restart, before the update button is pressed.
        watchLinks()
        stopAtOpen = true
        harness.waitFor("Update")
        harness.press("Update")
        // The store address is the last entry because the URI is recorded before the exception is
        // thrown.
        assertEquals("https://games.example/tower-of-doggo/", opened.last())
    }

    @Test
    fun exitFromTheStartScreenQuitsTheGame() {
        harness.waitFor("Exit")
        val exits = AtomicInteger()
        val app = Gdx.app
        // Gdx.app is swapped only once Exit is on screen. exit is counted and then thrown out of,
        // so the real exit never runs, and finally puts the old Application back even if the press
        // fails.
        Gdx.app = wrap(Application::class.java, app) { method, _ ->
            if (method.name == "exit") exits.incrementAndGet().let { throw IllegalStateException("exit") } else Unit
        }
        try {
            harness.press("Exit")
        } finally {
            Gdx.app = app
        }
        // One press of Exit calls exit exactly once.
        assertEquals(1, exits.get())
    }
}
