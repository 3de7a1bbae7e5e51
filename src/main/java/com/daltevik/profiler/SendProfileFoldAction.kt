/*
 * Folds the pending requests of ProfilerController runners into a shared accumulator, skipping
 * other runner types, finished runners and runners without a request.
 */
package com.daltevik.profiler

import com.daltevik.bsc.controller.BackendServiceController
import com.daltevik.bsc.runner.Runner
import com.daltevik.doggo.common.api.game.models.profiler.PostProfilerRequest
import kotlin.jvm.internal.Ref

internal class SendProfileFoldAction(
	private val r: Ref.ObjectRef<PostProfilerRequest>,
	private val owner: BackendServiceController<PostProfilerRequest, Unit>
) : Function2<Int, Runner, Unit> {
	override fun invoke(i: Int, runner: Runner) {
		if (runner is ProfilerController) {
			// Index 0 is skipped, so the runner at that position adds nothing to the fold.
			if (i == 0) return
			if (runner.done()) return
			val request = runner.request ?: return
			// Fold the pending request of this controller into the accumulated result.
			r.element =
				owner.foldCall(request, r.element, runner)
		}
	}
}
