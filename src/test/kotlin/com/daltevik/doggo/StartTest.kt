/*
 * Starts the game against the stub server and checks the two outcomes of startup. Normally the
 * menu's start screen appears; when the server demands a newer build, the update dialog appears
 * instead of the menu. Each test stops its harness in a finally block.
 */
package com.daltevik.doggo

import com.daltevik.doggo.screens.menu.MenuScreen
import com.daltevik.doggo.stubserver.StubState
import org.junit.Assert.assertTrue
import org.junit.Test

class StartTest {
    @Test
    fun theGameReachesTheMenuStartScreenAfterTheVersionCall() {
        val harness = GameHarness()
        try {
            harness.waitUntil("the menu") { harness.screen is MenuScreen }
            harness.waitUntil("the start buttons") { "Start" in harness.texts() && "Settings" in harness.texts() }
        } finally {
            harness.stop()
        }
    }

    @Test
    fun aNewerBuildOnTheServerShowsTheUpdateDialogInstead() {
        // minBuildNumber is set one above GameConsts.BUILD_NUMBER, which makes this client too
        // old.
        val harness = GameHarness(StubState().apply { minBuildNumber = GameConsts.BUILD_NUMBER + 1 })
        try {
            harness.waitUntil("the update dialog") { harness.texts().any { it.startsWith("App Update Required.") } }
            assertTrue("Update" in harness.texts())
            assertTrue(harness.screen !is MenuScreen)
        } finally {
            harness.stop()
        }
    }
}
