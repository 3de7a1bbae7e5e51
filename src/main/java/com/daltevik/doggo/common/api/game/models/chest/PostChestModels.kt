package com.daltevik.doggo.common.api.game.models.chest
