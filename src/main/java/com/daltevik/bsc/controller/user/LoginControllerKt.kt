/*
 * Holds the credentials that LoginController.doLogin reads to build its request.
 */
@file:JvmName("LoginControllerKt")

package com.daltevik.bsc.controller.user

lateinit var inputUsername: String
lateinit var inputPassword: String
