/*
 * Holds a file-private constant with the verification prompt text.
 */
package com.daltevik.doggo.screens.menu.ui

private const val description = "Please check your email for a verification code."
