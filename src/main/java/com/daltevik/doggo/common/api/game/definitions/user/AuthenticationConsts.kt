package com.daltevik.doggo.common.api.game.definitions.user

/**
 * Authentication consts.
 */
const val notAuthorizedMessage = "not authorized"
