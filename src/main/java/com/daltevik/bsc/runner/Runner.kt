package com.daltevik.bsc.runner

/**
 * Lifecycle: begin once, then timePassed every frame until done() is true. After markDone or
 * cancel the runner must not run again.
 */
interface Runner {

    /**
     * Will be called when the runner is being ran. This should be used internally. Do not call this directly unless creating a [SyncRunner].
     */
    fun begin()

    /**
     * Called when time passes. [delta] is time passed during the current frame.
     */
    fun timePassed(delta: Float)

    /**
     * Whether the runner is done. A [SyncRunner] removes the runner once it is done.
     */
    fun done(): Boolean

    /**
     * Called when the runner has finished and should be cleaned up for garbage collection. It should not be ran again after this.
     */
    fun markDone()

    /**
     * Cancels the runner. This should be used for cleanup. Like dispose. It should not be ran again after this.
     */
    fun cancel()
}
