/*
 * Header names that carry the auth token and the username.
 */
@file:JvmName("HeadersKt")

package com.daltevik.doggo.common.api.game

const val authTokenHeaderName = "authToken"
const val usernameHeaderName = "username"
