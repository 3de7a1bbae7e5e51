package com.daltevik.bsc

import com.daltevik.bsc.warmer.NetworkWarmer

/**
 * The running network warmer, set once loading starts. Null until then; user input touches it to
 * keep the backend warm.
 */
var networkWarmer: NetworkWarmer? = null
