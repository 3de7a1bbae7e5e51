/*
 * Sends profiler samples to the backend: sendProfile wraps the points, platform name, current time
 * as an ISO-8601 string, player name and multiplayer flag in a PostProfilerRequest and passes it
 * to doAction, and doCall forwards such a request to DoggoApi.postProfiler.
 */
package com.daltevik.profiler

import com.daltevik.bsc.api.DoggoApi
import com.daltevik.bsc.controller.BackendServiceController
import com.daltevik.doggo.MainGame
import com.daltevik.doggo.common.api.Response
import com.daltevik.doggo.common.api.game.models.profiler.PostProfilerRequest
import com.daltevik.doggo.common.api.game.models.profiler.SinglePointProfile
import java.time.Instant

class ProfilerController : BackendServiceController<PostProfilerRequest, Unit>(null) {

	override fun handleSuccess(message: String, request: PostProfilerRequest, response: Unit?) {
	}

	override fun doCall(request: PostProfilerRequest): Response<Unit> {
		return DoggoApi.postProfiler(request)
	}

	override fun handleFailure(message: String) {
	}

	fun sendProfile(points: List<SinglePointProfile>, userDoggoName: String, multiplayer: Boolean) {
		// The request is built and passed to doAction only while DO_PROFILING is true.
		if (DO_PROFILING) {
			doAction(PostProfilerRequest(MainGame.platformFields.platformName, points, Instant.now().toString(), userDoggoName, multiplayer))
		}
	}

	companion object {
		private const val DO_PROFILING = false
	}
}
