package com.daltevik.doggo.screens

import com.daltevik.doggo.views.DARKER_GRAY

// background
val menuBackgroundColor = DARKER_GRAY
