/*
 * Deletes a gift by id, removing it from local state first and then sending the delete to the
 * backend. deleteGift updates GlobalState and runs callback before any request exists, so callback
 * already sees the gift removed. The request is then folded and queued the same way as in the
 * other controllers.
 */
package com.daltevik.bsc.controller.gift

import com.daltevik.bsc.api.DoggoApi
import com.daltevik.bsc.controller.BackendServiceController
import com.daltevik.doggo.common.api.Response
import com.daltevik.doggo.common.api.game.models.gift.PostDeleteGiftRequest
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.global.util.deleteGift
import com.daltevik.doggo.views.StageScreen

class DeleteGiftController(
    stageScreen: StageScreen,
    private val callback: () -> Unit
) : BackendServiceController<PostDeleteGiftRequest, Unit>(stageScreen) {

    fun deleteGift(id: String) {
        // The local deletion and the callback happen even when job is set and no request gets
        // registered below.
        GlobalState.deleteGift(id)
        callback()
        var req = PostDeleteGiftRequest(
            doggoName = GlobalState.doggo.doggoName,
            id = id
        )
        done = false
        if (job == null) {
            // fold pending requests of queued instances into this request
            runner.applyRunner { index, it ->
                if (it is DeleteGiftController && index != 0) {
                    if (!it.done()) {
                        it.request?.let {  request ->
                            req = foldCall(request, req, it)
                        }
                    }
                }
            }
            request = req
            if (replacePreviousCall) {
                runner.applyRunner { index, it ->
                    if (it is DeleteGiftController) {
                        it.markDone()
                    }
                }
            }
            runner.addRunner(this)
        }
    }

    override fun doCall(request: PostDeleteGiftRequest): Response<Unit> {
        return DoggoApi.postDeleteGift(request)
    }

    /**
     * Failure only shows a dialog. The gift that was removed locally stays removed.
     */
    override fun handleFailure(message: String) {
        stageScreen?.showDialogUi(
            message = "An error has occurred: $message"
        )
    }

    /**
     * This is empty because local state was already updated in deleteGift and the response carries
     * only Unit.
     */
    override fun handleSuccess(
        message: String,
        request: PostDeleteGiftRequest,
        response: Unit?
    ) {
    }
}
