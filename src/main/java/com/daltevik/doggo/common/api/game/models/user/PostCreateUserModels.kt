/*
 * Holds message text for a username that already exists and an email already in use.
 */
package com.daltevik.doggo.common.api.game.models.user

const val usernameAlreadyExistsErrorMessage = "user already exists"
const val emailAlreadyInUseErrorMessage = "email already in use"
