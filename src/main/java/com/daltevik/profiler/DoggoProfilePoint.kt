package com.daltevik.profiler

/** Profiler point.
 * @property name The name of the profiler point
 * @property averageTime The average time for the point.
 * @property timesLogged The number times the point has been registered. */
data class DoggoProfilePoint(val name: String, val averageTime: Long, val timesLogged: Long)
