/*
 * A generic server reply that pairs a message with an optional payload, which is null by default.
 */
package com.daltevik.doggo.common.api

data class Response<T> (
    val message: String,
    val data: T? = null
)
