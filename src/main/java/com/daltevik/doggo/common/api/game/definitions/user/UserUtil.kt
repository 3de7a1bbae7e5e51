/*
 * Declares one compile-time constant, MAX_DOGGOS, whose value is six.
 */
package com.daltevik.doggo.common.api.game.definitions.user

const val MAX_DOGGOS = 6
