/*
 * Wraps one backend call in a controller that a shared SyncRunner drives. doAction queues the
 * controller, begin launches doCall on an IO coroutine, and timePassed, fed frame deltas, polls
 * the job and routes its Response. Before queueing, unfinished requests from earlier controllers
 * of the same class are merged into the new one through foldCall. Subclasses supply doCall,
 * handleSuccess and handleFailure, while the done flag and job field tell the runner and this
 * class whether work remains.
 */
package com.daltevik.bsc.controller

import com.daltevik.bsc.displayResponseMessage
import com.daltevik.bsc.runner.Runner
import com.daltevik.bsc.runner.SyncRunner
import com.daltevik.bsc.runner.secondSyncRunner
import com.daltevik.bsc.runner.syncRunner
import com.daltevik.doggo.common.api.Response
import com.daltevik.doggo.screens.loading.LoadingScreen
import com.daltevik.doggo.screens.menu.MenuScreen
import com.daltevik.doggo.screens.menu.const_.MenuScreenEntry
import com.daltevik.doggo.views.StageScreen
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import com.daltevik.doggo.common.api.serverResponseSuccessMessage
import com.daltevik.doggo.common.api.game.definitions.user.notAuthorizedMessage

/**
 * A BSC is responsible for calling backend APIs.
 * It is bound to a stageScreen.
 * If retryWhenFail is set, failed calls are retried until the give-up time runs out.
 */
abstract class BackendServiceController<R, S>(
    val stageScreen: StageScreen?,
    val replacePreviousCall: Boolean = false,
    private val retryWhenFail: Boolean = true,
    private val secondaryRunner: Boolean = false
) : Runner {

    /**
     * Queues this controller on its runner. When a job already exists, the call is dropped unless
     * many is true, but done is cleared first either way.
     */
    protected fun doAction(request: R, many: Boolean = false) {
        done = false
        if(job != null && !many) return
        var newRequest = request
        // Index 0 is skipped, so the front entry of the runner is never folded. Every other
        // unfinished same-class entry with a request is merged in runner order, each fold taking
        // the previous result as its new request; with pending A and B, the result is foldCall(B,
        // foldCall(A, request)).
        runner.applyRunner { index, it ->
            if (it is BackendServiceController<*, *> && it::class == this::class && index != 0) {
                if (!it.done()) {
                    if (it.request != null) {
                        newRequest = foldCall(it.request as R, newRequest, it)
                    }
                }
            }
        }
        this.request = newRequest
        // Purge all previous calls of the same type
        if (replacePreviousCall){
            // Unlike the fold, this also marks the entry at index 0 done. It runs before
            // addRunner, so this controller is not marked itself.
            runner.applyRunner { index, it -> if (it::class == this::class) it.markDone() }
        }
        runner.addRunner(this)
    }

    /**
     * Same fold as in doAction, but matching entries by the reified subtype T and returning the
     * merged request without storing or queueing it.
     */
    protected inline fun <reified T: BackendServiceController<R, S>> doFold(request: R): R {
        var newRequest = request
        runner.applyRunner { index, it ->
            if (it is T && index != 0) {
                if (!it.done()) {
                    if (it.request != null) {
                        newRequest = foldCall(it.request!!, newRequest, it)
                    }
                }
            }
        }
        return newRequest
    }


    // Folds the current request with the old request and returns the new request
    open fun foldCall(oldRequest: R, newRequest: R, runner: Runner) : R {
        // The default keeps only the newest request and ignores the older one.
        return newRequest
    }

    /**
     * Evaluated on each access, so secondaryRunner decides which shared runner this controller is
     * queued on.
     */
    protected val runner: SyncRunner
        get() = if (secondaryRunner) secondSyncRunner else syncRunner

    var request: R? = null
    protected var job: Deferred<Response<S>>? = null
    protected var done = false

    fun job(): Deferred<Response<S>>? = job

    override fun done(): Boolean = done

    @Throws(InterruptedException::class)
    abstract fun doCall(request: R): Response<S>
    abstract fun handleSuccess(message: String, request: R, response: S?)
    abstract fun handleFailure(message: String)
    /**
     * SupervisorJob keeps one failing call from cancelling other calls launched in this scope.
     */
    private val controllerScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    override fun begin() {
        if(done) return
        giveUpTime = 30f
        job = controllerScope.async {
            val request = request ?: throw Exception("request not set")
            doCall(request)
        }
    }

    override fun markDone() {
        done = true
    }

    fun markNotDone() {
        done = false
    }

    private fun cleanup(){
        job = null
    }

    override fun cancel() {
        markDone()
        job?.cancel("BackendServiceController cancelled.")
        cleanup()
    }

    /**
     * Seconds, counted down only while a job exists. It is reset when a call begins, so all
     * retries of that call share this one budget.
     */
    private var giveUpTime = 30f
    @Throws(InterruptedException::class)
    override fun timePassed(delta: Float) {
        // runBlocking lets await be used from this non-suspending method. await is reached only
        // after isCompleted is true, so it returns without waiting.
        runBlocking {
            if (job != null){
                giveUpTime -= delta
            }
            if (job?.isCompleted == true) {
                val res = job?.await()
                // Branch order matters: success, lost network, not authorized, expired budget,
                // then retry. The budget is checked only once a job has completed, so a call that
                // fails after 30 seconds of deltas ends in handleFailure instead of another retry.
                when {
                    res?.message == serverResponseSuccessMessage -> {
                        done = true
                        this@BackendServiceController.handleSuccess(res.message, requireNotNull(request), res.data)
                        cleanup()
                    }
                    // A null response or lost network cancels everything queued on both runners.
                    // It then moves to the loading screen, using a generic message when res is
                    // null.
                    res == null || res.message == "no network" -> {
                        com.daltevik.bsc.runner.syncRunner.cancelAll()
                        com.daltevik.bsc.runner.secondSyncRunner.cancelAll()
                        stageScreen?.nextScreen(LoadingScreen(stageScreen.game, displayResponseMessage(res?.message ?: "Network error. Please check your internet connection and try again.")))
                    }
                    // An unauthorized response returns to the menu's start entry without calling
                    // handleFailure.
                    res.message == notAuthorizedMessage -> {
                        markDone()
                        stageScreen?.nextScreen(MenuScreen(stageScreen.game, entry = MenuScreenEntry.START, res.message?.let {
                            displayResponseMessage(
                                it
                            )
                        }))
                        cleanup()
                    }
                    giveUpTime <= 0 -> {
                        markDone()
                        this@BackendServiceController.handleFailure(res.message)
                        cleanup()
                    }
                    retryWhenFail -> {
                        // The controller stays not done, and a fresh doCall replaces the finished
                        // job, to be polled again on later ticks.
                        markNotDone()
                        job = controllerScope.async {
                            val request = request ?: throw Exception("request not set")
                            doCall(request)
                        }
                    }
                    else -> {
                        // Reached only when retryWhenFail is false, so the first failure is final.
                        markDone()
                        this@BackendServiceController.handleFailure(res.message)
                        cleanup()
                    }
                }
            }
        }
    }


}
