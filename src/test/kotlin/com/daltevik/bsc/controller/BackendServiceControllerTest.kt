/*
 * Runs the real game through GameHarness against a stub server that knows user ann with one doggo.
 * Each test reaches the login screen, logs in through the UI, then checks the screens, the texts,
 * the global login state and the server's data.
 */
package com.daltevik.bsc.controller

import com.daltevik.bsc.controller.user.LoginController
import com.daltevik.bsc.runner.runRunners
import com.daltevik.bsc.runner.syncRunner
import com.daltevik.doggo.GameHarness
import com.daltevik.doggo.common.api.game.definitions.doggo.DoggoType
import com.daltevik.doggo.common.api.game.models.doggo.definitions.DefaultDoggoColor
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.screens.loading.LoadingScreen
import com.daltevik.doggo.screens.menu.MenuScreen
import com.daltevik.doggo.stubserver.StubState
import com.daltevik.doggo.stubserver.StubUser
import com.daltevik.doggo.stubserver.newDoggo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class BackendServiceControllerTest {
    private val user = StubUser("ann", "secret1", null, false).apply {
        // The server later stores this doggo's name in lowercase, as "rex"; the stale-token test
        // asserts that name.
        doggos += newDoggo("Rex", DoggoType.CHIHUAHUA, DefaultDoggoColor[DoggoType.CHIHUAHUA])
    }
    /**
     * The stub's users map is keyed by username, so "ann" typed at login finds this user.
     */
    private val harness = GameHarness(StubState().apply { users["ann"] = user })

    /**
     * Stops the runners, the warmer and the server after each test, so the next test's game does
     * not inherit calls still queued.
     */
    @After
    fun stop() = harness.stop()

    private fun openLogin() {
        harness.waitUntil("the start screen") { "Start" in harness.texts() }
        harness.press("Start")
        harness.waitUntil("the create doggo screen") { "Create" in harness.texts() }
        harness.press("Login")
        harness.waitUntil("the login screen") { "Forgot Password" in harness.texts() }
    }

    private fun login(password: String) {
        // Text fields are taken in screen order: field 0 holds the username and field 1 the
        // password.
        harness.type("ann", 0)
        harness.type(password, 1)
        harness.press("Login")
    }

    /**
     * Reads on the game thread the job of any LoginController queued in syncRunner, or null if
     * there is none.
     */
    private fun loginJob() = harness.onGame {
        var job: Any? = null
        syncRunner.applyRunner { _, r -> if (r is LoginController) job = r.job() }
        job
    }

    @Test
    fun anotherMessageIsRetriedUntilSuccessOrGiveUpAndSuccessReachesHandleSuccess() {
        openLogin()
        login("wrong1")
        val first = loginJob()
        // The check compares by identity: a different job object means the failed login was queued
        // again.
        harness.waitUntil("a retried login") { loginJob().let { it != null && it !== first } }
        // The store is locked because the server thread reads it. Matching the stored password to
        // the typed one lets the next retry succeed.
        synchronized(harness.server.state) { user.password = "wrong1" }
        harness.waitUntil("the select doggo screen") { "Select Doggo" in harness.texts() }
        assertEquals(user.authToken, harness.onGame { GlobalState.authToken.authToken })
        assertTrue(harness.onGame { GlobalState.isLoggedIn })

        harness.press("Back")
        harness.waitUntil("the login screen") { "Forgot Password" in harness.texts() }
        login("wrong2")
        // Advances the runners by 30 so that the retries give up at once instead of in real time,
        // and the error is shown.
        harness.onGame { runRunners(30f) }
        harness.waitUntil("the login error") { "Password incorrect." in harness.texts() }
        assertFalse("Select Doggo" in harness.texts())
    }

    @Test
    fun aStaleAuthTokenGoesBackToTheStartScreen() {
        openLogin()
        login("secret1")
        harness.waitUntil("the select doggo screen") { "Select Doggo" in harness.texts() }
        val menu = harness.screen
        // Replacing the token on the server makes the client's token stale, so its next
        // authenticated call is refused.
        synchronized(harness.server.state) { user.authToken = "issued-elsewhere" }
        harness.press("Delete Doggo")
        harness.waitUntil("the delete confirmation") { "Delete" in harness.texts() }
        harness.press("Delete")
        harness.waitUntil("a new menu screen") { harness.screen is MenuScreen && harness.screen !== menu }
        harness.waitUntil("the start screen with the dialog") {
            "Start" in harness.texts() && "Your session has expired. Please log in again." in harness.texts()
        }
        // The refused delete left the doggo on the server.
        assertEquals(listOf("rex"), synchronized(harness.server.state) { user.doggos.map { it.doggoName } })
    }

    @Test
    fun noNetworkGoesToTheLoadingScreenWithTheNetworkMessage() {
        openLogin()
        // The server is stopped before logging in, so the login call fails with no network.
        harness.server.stop()
        login("secret1")
        harness.waitUntil("the loading screen") { harness.screen is LoadingScreen }
        harness.waitUntil("the network message") {
            "Network error. Please check your internet connection and try again." in harness.texts()
        }
        assertFalse(harness.onGame { GlobalState.isLoggedIn })
        // Counts the runners still queued in syncRunner; zero means no retry is pending.
        assertEquals(0, harness.onGame { var queued = 0; syncRunner.applyRunner { _, _ -> queued++ }; queued })
    }
}
