package com.daltevik.bsc.runner

import com.daltevik.bsc.networkWarmer

/**
 * Suppliers rather than values, so networkWarmer is read on every call and a null one is skipped.
 */
private val networkWarmingRunners: List<() -> Runner?> = listOf(
    { networkWarmer }
)

/**
 * Runs all network warming runners, passing on the time that has passed.
 */
fun runNetworkWarmingRunners(delta: Float) {
    for (runner in networkWarmingRunners) {
        runner.invoke()?.timePassed(delta)
    }
}
