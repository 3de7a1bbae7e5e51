/*
 * Holds the quest progress queue that QuestDialogUI fills and QuestNotificationsUI drains each
 * frame.
 */
@file:JvmName("QuestNotificationsUIKt")

package com.daltevik.doggo.screens.play.ui.npc.quest

import com.daltevik.doggo.common.api.game.definitions.battle.EnemyType
import java.util.concurrent.CopyOnWriteArrayList

internal val questNotification: MutableList<Triple<EnemyType, Int, Int>> = CopyOnWriteArrayList()
