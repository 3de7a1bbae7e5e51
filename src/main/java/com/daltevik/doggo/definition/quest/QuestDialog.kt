/*
 * Holds a quest dialog's title, a list of Quest values, and six lists of text lines: intro,
 * decline, accepted, progress, completed and post.
 */
package com.daltevik.doggo.definition.quest

import com.daltevik.doggo.common.api.game.definitions.quest.Quest

data class QuestDialog(
    val title: String,
    val questEnum: List<Quest>,
    val intro: List<String>,
    val decline: List<String>,
    val accepted: List<String>,
    val progress: List<String>,
    val completed: List<String>,
    val post: List<String>
)
