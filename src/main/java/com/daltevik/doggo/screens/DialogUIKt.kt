/*
 * Package-wide flag that DialogUI raises on show and lowers on hide.
 */
package com.daltevik.doggo.screens

var isShowingDialog = false
