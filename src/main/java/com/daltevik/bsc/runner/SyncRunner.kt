package com.daltevik.bsc.runner

import java.util.concurrent.CopyOnWriteArrayList

/**
 * [SyncRunner] runs its runners one after another, starting with the first runner that has been added.
 */
class SyncRunner {

    /**
     * Iteration works on a snapshot, so runners added during applyRunner or cancelAll do not break
     * the loop.
     */
    private val syncRunners = CopyOnWriteArrayList<Runner>()

    /**
     * Adds a runner. It begins right away if no other runner is queued.
     */
    fun addRunner(runner: Runner) {
        syncRunners.add(runner)
        // A size of 1 means the queue was empty. Later runners begin only when they reach the
        // head.
        if (syncRunners.size == 1) {
            runner.begin()
        }
    }

    /**
     * Runs only the first runner.
     * Once it is done it is removed and the next runner begins.
     */
    fun runSyncRunners(delta: Float) {
        if (syncRunners.isEmpty()) return

        syncRunners[0].timePassed(delta)

        // Re-checked because timePassed may have emptied the queue, for example through cancelAll.
        if (syncRunners.isEmpty()) return
        if (syncRunners[0].done()) {
            syncRunners.removeAt(0)
            if (syncRunners.isEmpty()) return
            syncRunners[0].begin()
        }
    }

    /**
     * Only applies to synced runners.
     *
     * Calls [check] with each runner and its index.
     */
    fun applyRunner(check: (index: Int, runner: Runner) -> Unit) {
        syncRunners.forEachIndexed { index, runner ->
            check(index, runner)
        }
    }

    fun cancelAll() {
        for (runner in syncRunners) {
            runner.cancel()
        }
        syncRunners.clear()
    }
}
