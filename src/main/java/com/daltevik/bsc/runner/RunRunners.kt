/*
 * Each frame, advances the network warmers, then each of two sync queues.
 */
package com.daltevik.bsc.runner

val syncRunner = SyncRunner()
val secondSyncRunner = SyncRunner()

fun runRunners(delta: Float) {
    runNetworkWarmingRunners(delta)
    syncRunner.runSyncRunners(delta)
    secondSyncRunner.runSyncRunners(delta)
}
