package com.daltevik.doggo.screens.menu

import com.daltevik.doggo.GameHarness
import com.daltevik.doggo.global.GlobalState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test

class AccountJobsTest {
    private val harness = GameHarness()

    @After
    fun stop() = harness.stop()

    @Test
    fun createAnAccountWithItsFirstDoggo() {
        harness.createPlayer("Rex")
        val user = harness.server.state.users.values.single()
        assertEquals(listOf("rex"), user.doggos.map { it.doggoName })
        assertEquals("rex", harness.onGame { GlobalState.doggo.doggoName })
    }
}
