/*
 * Marks each ProfilerController runner it receives as done and ignores other runners.
 */
package com.daltevik.profiler

import com.daltevik.bsc.runner.Runner

internal object SendProfileMarkDoneAction : Function2<Int, Runner, Unit> {
	override fun invoke(integer: Int, r: Runner) {
		if (r is ProfilerController) {
			r.markDone()
		}
	}
}
