package com.daltevik.profiler

import com.badlogic.gdx.utils.TimeUtils
import com.daltevik.bsc.websocket.webSocketClient
import com.daltevik.doggo.common.api.game.models.profiler.SinglePointProfile
import com.daltevik.doggo.global.GlobalState

/** Custom profiler. An instance of this class "profiles" code by repeatedly calling [addPoint] over a period of time.
* This class keeps a running average of all the deltas between points. */
class DoggoProfiler {
	private var previousTime: Long? = null
	private val timeline = mutableListOf<String>()
	private val averageTimes = mutableMapOf<String, Double>()
	private val timesLogged = mutableMapOf<String, Long>()
	private var isFirstPoint = true

	fun addPoint(name: String) {
		val millis = TimeUtils.millis()
		// The first point has no earlier time, so it starts at zero count and average; its next
		// visit sets the average to that delta.
		if (isFirstPoint) {
			timeline.add(name)

			timesLogged[name] = 0L
			averageTimes[name] = 0.0

			isFirstPoint = false
		} else {
			// The delta runs from the previous point of any name and is charged to this name.
			val timeDelta = millis - (previousTime ?: millis)

			if (!timeline.contains(name)) {
				timeline.add(name)
				// We haven't seen this point before! Add it to the maps.
				averageTimes[name] = timeDelta.toDouble()
				timesLogged[name] = 1
			} else {
				val n = timesLogged[name] ?: 1L
				timesLogged[name] = n + 1
				// Running average calculation.
				val average = averageTimes[name] ?: 0.0
				// Incremental mean: average 10 over n = 1, new delta 20 gives 10 + (20 - 10) / 2 =
				// 15.
				averageTimes[name] = average + (timeDelta - average) / (n + 1)
			}
		}
		previousTime = millis
	}

	fun reset() {
		timeline.clear()
		averageTimes.clear()
		timesLogged.clear()
		previousTime = null
		isFirstPoint = true
	}

	fun send() {
		// Averages are truncated to whole milliseconds; the order follows first appearance.
		val points = timeline.map { SinglePointProfile(it, averageTimes[it]?.toLong() ?: 0, timesLogged[it] ?: 0) }
		ProfilerController().sendProfile(points, GlobalState.userDoggoName(), webSocketClient.isActive())
		reset()
	}
}
