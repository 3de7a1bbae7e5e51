/*
 * Pairs a title type with progress, printed as its display name and progress capped at completion.
 */
package com.daltevik.doggo.screens.play.ui.title

import com.daltevik.doggo.common.api.game.definitions.title.TitleType
import kotlin.math.min

data class TitleItem(
    val type: TitleType,
    val progress: Int
) {
    override fun toString() = "${type.display} ${min(progress, type.completion)}/${type.completion}"
}
