/*
 * Creates a new backend user together with its first doggo, using generated credentials instead of
 * user input. createUserDoggo makes a random username and password and records them in
 * GlobalState, the inherited input fields and the local file. It then builds the request with the
 * platform name as the device. The request is folded with pending CreateUserController requests
 * and queued only when job is null. The callback receives the message on both success and failure.
 */
package com.daltevik.bsc.controller.user

import com.daltevik.bsc.api.DoggoApi
import com.daltevik.bsc.api.postCreateUser
import com.daltevik.bsc.controller.BackendServiceController
import com.daltevik.doggo.MainGame
import com.daltevik.doggo.common.api.Response
import com.daltevik.doggo.common.api.game.definitions.doggo.DoggoType
import com.daltevik.doggo.common.api.game.models.doggo.PostCreateDoggoRequest
import com.daltevik.doggo.common.api.game.models.doggo.definitions.DoggoColor
import com.daltevik.doggo.common.api.game.models.user.PostCreateUserRequest
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.local.localFile
import com.daltevik.doggo.views.StageScreen

import java.util.UUID

class CreateUserController(stageScreen: StageScreen, private val callback: (message: String) -> Unit) :
    BackendServiceController<PostCreateUserRequest, Unit>(stageScreen) {

    override fun doCall(request: PostCreateUserRequest): Response<Unit> {
        return DoggoApi.postCreateUser(request)
    }

    override fun handleSuccess(message: String, request: PostCreateUserRequest, response: Unit?) {
        callback.invoke(message)
    }

    override fun handleFailure(message: String) {
        callback.invoke(message)
    }

    fun createUserDoggo(doggoDisplayName: String, doggoType: DoggoType, color: DoggoColor) {
        // A UUID string has 36 characters, four of them dashes. Removing the dashes and
        // lowercasing leaves 32 lowercase hex characters for both the username and the password.
        val uuid = UUID.randomUUID().toString().replace("-", "").lowercase()
        val uuidPassword = UUID.randomUUID().toString().replace("-", "").lowercase()
        GlobalState.username = uuid
        inputUsername = uuid
        inputPassword = uuidPassword

        // The credentials are saved locally before the request is built and queued, so they are
        // stored even if the create call later fails.
        localFile.saveUsernamePassword(uuid, uuidPassword, true)

        val request = PostCreateUserRequest(
            username = uuid,
            password = uuidPassword,
            device = MainGame.platformFields.platformName,
            createDoggo = PostCreateDoggoRequest(
                displayName = doggoDisplayName,
                type = doggoType,
                color = color
            )
        )

        done = false
        // If job is already set, the fresh credentials are still stored in GlobalState, the input
        // fields and the local file, but no request is queued.
        if (job == null) {
            var folded = request
            // Fold the pending requests of other queued runners of this type into this one
            runner.applyRunner { index, other ->
                if (other is CreateUserController && index != 0) {
                    if (!other.done()) {
                        other.request?.let { folded = foldCall(it, folded, other) }
                    }
                }
            }
            this.request = folded
            if (replacePreviousCall) {
                runner.applyRunner { _, other ->
                    if (other is CreateUserController) {
                        other.markDone()
                    }
                }
            }
            runner.addRunner(this)
        }
    }
}
