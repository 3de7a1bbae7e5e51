/*
 * Keeps the network warm in the background. A touch records the time and starts a REST loop if
 * none is running, and also a socket loop while the websocket is active; both run on one coroutine
 * scope. Each loop repeats its calls every REPEAT_TIME until IDLE_TIME passes without a touch.
 * Their ending callbacks clear the flags under the lock that touch holds.
 */
package com.daltevik.bsc.warmer

import com.badlogic.gdx.utils.TimeUtils.millis
import com.daltevik.bsc.api.DoggoApi
import com.daltevik.bsc.api.networkWarmer
import com.daltevik.bsc.runner.Runner
import com.daltevik.bsc.websocket.webSocketClient
import com.daltevik.doggo.multiplayer.MultiplayerLobby
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.daltevik.doggo.common.util.TimeConsts

class NetworkWarmer : Runner {

    companion object {
        /**
         * REPEAT_TIME is shorter, so one touch alone gives two rounds, at once and after
         * REPEAT_TIME; the check after the second sleep is past IDLE_TIME and stops the loop.
         */
        private const val IDLE_TIME = 6 * TimeConsts.MINUTE_IN_MILLIS // 6 minutes
        private const val REPEAT_TIME = 4 * TimeConsts.MINUTE_IN_MILLIS + 30 * 1000L // 4 minutes 30 seconds
    }

    private var restJob: Job? = null
    private var restRunning: Boolean = false
    private var socketJob: Job? = null
    private var socketRunning: Boolean = false

    /**
     * The loops read this under the instance lock, so each touch pushes their idle deadline out.
     */
    internal var lastTouchTime = millis()

    /**
     * Allows two threads, one for each loop, and SupervisorJob keeps one loop's failure from
     * cancelling the other.
     */
    private val warmerDispatcher: CoroutineDispatcher = Dispatchers.IO.limitedParallelism(2)
    private val warmerScope = CoroutineScope(SupervisorJob() + warmerDispatcher)

    @Synchronized
    fun touch() {
        // Mark the last touch time
        lastTouchTime = millis()

        // Start up the rest network warmer
        if (!restRunning) {
            restRunning = true
            restJob = warmUp(
                calls = {
                    println("Running rest network warm up.")
                    if (!webSocketClient.isActive() || MultiplayerLobby.isHost) {
                        // A connected non-host skips the REST call, and returning true means this
                        // loop ends only by idling, cancellation or an exception.
                        DoggoApi.networkWarmer()
                    }
                    println("Completed rest network warm up.")
                    true
                },
                ending = {
                    restRunning = false
                    restJob = null
                }
            )
        }

        if (!socketRunning && webSocketClient.isActive()) {
            socketRunning = true
            socketJob = warmUp(
                calls = {
                    if (!webSocketClient.isActive()) {
                        // Returning false ends the socket loop once the websocket closes; a later
                        // touch restarts it only if the socket is active again.
                        false
                    } else {
                        println("Running socket network warm up.")
                        if (webSocketClient.isActive() && MultiplayerLobby.isHost) {
                            for (call in NetworkWebSocketWarmerCalls.webSocketWarmerCalls) {
                                try {
                                    call()
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        }
                        println("Completed socket network warmup.")
                        true
                    }
                },
                ending = {
                    socketRunning = false
                    socketJob = null
                }
            )
        }
    }

    private fun warmUp(calls: () -> Boolean, ending: () -> Unit): Job = warmerScope.launch {
        // Set when ending already ran at the idle check, so the finally block does not run it
        // twice.
        var ended = false
        try {
            while (isActive) {
                // When the warm up was triggered
                val startTime = millis()
                // Run the warm up calls
                val continueCalls = calls()

                if (!continueCalls) break

                // Sleep remaining time until warmup again
                val diff = REPEAT_TIME - (millis() - startTime)
                // A round that ran past REPEAT_TIME skips the sleep, but the idle check still runs
                // before the next round.
                if (diff > 0) delay(diff)

                // Stop if it has been 6 minutes from last touch
                val idle = synchronized(this@NetworkWarmer) {
                    (millis() > lastTouchTime + IDLE_TIME).also { if (it) { ending(); ended = true } }
                }
                // Ending ran under the same lock as the idle test, so a touch arriving after it
                // sees the flag cleared and launches a fresh loop.
                if (idle) {
                    println("Idled for 6 minutes. Stopping network warm up.")
                    break
                }
            }
        } catch (e: Exception) {
            println("Error in network warmer: ${e.message}")
            e.printStackTrace()
        } finally {
            // NonCancellable lets this cleanup run even after cancellation, so the flags and job
            // are cleared on every other exit path.
            withContext(NonCancellable) {
                if (!ended) synchronized(this@NetworkWarmer) { ending() }
            }
        }
    }

    override fun timePassed(delta: Float) {
        // Not needed as we are using coroutines to track time
    }

    override fun done(): Boolean {
        // The warmer runs in the background and never completes.
        return false
    }

    override fun begin() {
        touch()
    }

    override fun markDone() {
        cancel()
    }

    override fun cancel() {
        restJob?.cancel()
        socketJob?.cancel()
        warmerScope.cancel()
        restRunning = false
        socketRunning = false
    }

    fun dispose() {
        cancel()
    }
}
