/*
 * Pairs a doggoName string with a Quest as one immutable value; as a data class, equality compares
 * both fields.
 */
package com.daltevik.doggo.common.api.game.models.quest

import com.daltevik.doggo.common.api.game.definitions.quest.Quest

data class PostQuestCompleteRequest(
    val doggoName: String,
    val quest: Quest
)
