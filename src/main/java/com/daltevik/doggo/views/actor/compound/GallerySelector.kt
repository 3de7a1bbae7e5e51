/*
 * Table widget that shows a row of clickable thumbnails, the current item's caption, and its large
 * icon between previous and next buttons. The constructor builds one Stack per item once, with a
 * highlight box under the thumbnail. select rebuilds the lower rows each time and shows only the
 * chosen item's box. It optionally speaks the accessibility text, then fires the item's callback
 * followed by onSelected. items must be non-empty.
 */
package com.daltevik.doggo.views.actor.compound

import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Stack
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.audio.tts.DoggoSpeech
import com.daltevik.doggo.screens.ColorTextureCache
import com.daltevik.doggo.views.DARK_GREEN
import com.daltevik.doggo.views.StageScreen
import com.daltevik.doggo.views.actor.util.addClickListener

class GallerySelector<T>(
    private val stageScreen: StageScreen,
    val items: List<GalleryItem<T>>,
    private val onSelected: (T) -> Unit = {}
) : Table() {

    private val selectedLabel = Label(" ", assets.font175Skin)

    // first() throws NoSuchElementException on an empty list.
    private var selected = items.first()

    private val topButtons: List<Actor>

    // Keyed by the data class, so equal items collapse into one key and share one highlight box.
    private val selectedBoxes: Map<GalleryItem<T>, Image>

    private val topButtonsTable: Table

    init {

        val boxes = mutableMapOf<GalleryItem<T>, Image>()

        topButtons = items.map { item ->
            val i = Stack()

            i.setSize(item.miniIcon.width, item.miniIcon.height)

            val box = Image(ColorTextureCache.getTexture(DARK_GREEN))
            boxes[item] = box

            i.add(box)
            i.add(item.miniIcon)

            i.addClickListener(stageScreen) {
                select(item)
            }

            return@map i
        }

        selectedBoxes = boxes

        topButtonsTable = Table().apply {
            topButtons.forEach {
                add(it).width(it.width).height(it.height)
            }

            pack()
        }

        top()

        // The initial selection is silent but still fires both callbacks.
        select(items.first(), false)
    }

    fun select(selected: GalleryItem<T>, speak: Boolean = true) {
        this.selected = selected

        // Drops all cells so the layout is rebuilt; topButtonsTable is reused, while the arrow
        // buttons are created fresh on each call.
        clear()

        selectedLabel.setText(selected.display)

        selectedBoxes.forEach { (item, box) ->
            box.isVisible = item == selected
        }

        add(topButtonsTable).padTop(20f)
        row()
        add(selectedLabel).padTop(10f)
        row()
        add(
            Table().apply {
                add(TextButton("<", assets.font175Skin).apply {

                    addClickListener(stageScreen) {
                        // indexOf returns the first equal item; on the first item the back button
                        // does nothing.
                        val index = items.indexOf(selected)

                        if (index > 0) {
                            select(items[index - 1])
                        }
                    }

                })
                    .height(75f)
                    .width(21f)
                    .padRight(20f)

                add(selected.mainIcon).pad(selected.pad)

                add(TextButton(">", assets.font175Skin).apply {

                    addClickListener(stageScreen) {
                        val index = items.indexOf(selected)

                        // On the last item the forward button does nothing; there is no
                        // wrap-around.
                        if (index < items.size - 1) {
                            select(items[index + 1])
                        }
                    }

                })
                    .height(75f)
                    .width(21f)
                    .padLeft(20f)
            }
        )

        if (speak) {
            DoggoSpeech.speak(selected.accessibilityString)
        }

        selected.onSelected()

        onSelected(selected.item)
    }

    fun selected(): GalleryItem<T> {
        return selected
    }
}
