/*
 * The message text that a reply carries when a request succeeded.
 */
@file:JvmName("ResponseKt")

package com.daltevik.doggo.common.api

const val serverResponseSuccessMessage = "success"
