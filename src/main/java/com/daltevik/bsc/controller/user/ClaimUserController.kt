/*
 * Claims the current user on the backend with a request built by the caller, and passes the server
 * message to callback on both success and failure. On success, GlobalState.user is replaced by a
 * copy with isGeneratedUser set to false, and its other fields stay as they were. claimUser clears
 * done, merges the requests of pending ClaimUserController runners and enqueues itself only when
 * no job exists.
 */
package com.daltevik.bsc.controller.user

import com.daltevik.bsc.api.DoggoApi
import com.daltevik.bsc.api.postClaimUser
import com.daltevik.bsc.controller.BackendServiceController
import com.daltevik.doggo.common.api.Response
import com.daltevik.doggo.common.api.game.models.user.PostClaimUserRequest
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.views.StageScreen

class ClaimUserController(stageScreen: StageScreen, private val callback: (message: String) -> Unit) : BackendServiceController<PostClaimUserRequest, Unit>(stageScreen) {
    override fun doCall(request: PostClaimUserRequest): Response<Unit> {
        return DoggoApi.postClaimUser(request)
    }

    override fun handleSuccess(message: String, request: PostClaimUserRequest, response: Unit?) {
        GlobalState.user = GlobalState.user.copy(isGeneratedUser = false)
        callback.invoke(message)
    }

    override fun handleFailure(message: String) {
        callback.invoke(message)
    }

    fun claimUser(request: PostClaimUserRequest) {
        done = false
        if (job == null) {
            var folded = request
            // Fold the pending requests of other queued runners of this type into this one
            runner.applyRunner { index, other ->
                if (other is ClaimUserController && index != 0) {
                    if (!other.done()) {
                        other.request?.let { folded = foldCall(it, folded, other) }
                    }
                }
            }
            this.request = folded
            // When replacePreviousCall is set, every ClaimUserController already in the runner is
            // marked done before this one is added. Among those controllers, only the newly added
            // one is then not done.
            if (replacePreviousCall) {
                runner.applyRunner { _, other ->
                    if (other is ClaimUserController) {
                        other.markDone()
                    }
                }
            }
            runner.addRunner(this)
        }
    }
}
