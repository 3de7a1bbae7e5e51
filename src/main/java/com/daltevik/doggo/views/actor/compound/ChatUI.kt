/*
 * Chat panel with a text field and Send button along the top, a one-line strip showing the newest
 * message, and an expandable scrolling list of up to 50 messages. Outgoing text goes to
 * ChatWebSocketController.chat. Incoming chat, once listen is called, and the join and disconnect
 * notices all go through addMessage. addMessage speaks the text, stores it newest-first in
 * chatMessages and refreshes both labels. Tapping the strip swaps it for the full list and a
 * Collapse button, and fullScreen records which view is up for isFullScreen.
 */
package com.daltevik.doggo.views.actor.compound

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.InputListener
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane
import com.badlogic.gdx.scenes.scene2d.ui.Stack
import com.badlogic.gdx.scenes.scene2d.ui.TextField
import com.badlogic.gdx.utils.Align
import com.daltevik.bsc.websocket.controller.broadcast.ChatWebSocketController
import com.daltevik.bsc.websocket.controller.broadcast.ChatWebSocketListenerType
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.audio.tts.DoggoSpeech
import com.daltevik.doggo.screens.ColorTextureCache
import com.daltevik.doggo.views.StageScreen
import com.daltevik.doggo.views.StageScreenUI
import com.daltevik.doggo.views.actor.generic.DoggoTextButton
import com.daltevik.doggo.views.actor.util.addClickListener
import com.daltevik.doggo.views.actor.util.triggerClicked
import com.badlogic.gdx.Input

class ChatUI(stageScreen: StageScreen): StageScreenUI(stageScreen, false, true) {
    private val textField: TextField
    private val sendButton: DoggoTextButton
    private val topMessageLabel: Label
    private val topMessageStack: Stack
    private val fullMessagesLabel: Label
    private val fullMessagesBackground: Image
    private val fullMessagesScrollPane: ScrollPane
    private val collapseButton: DoggoTextButton

    /**
     * True only between showFullMessages and hideFullMessages.
     */
    private var fullScreen = false

    init {
        textField = TextField("", assets.font14Skin)
        textField.height *= 0.8f
        // Sits flush with the top edge at y 452; its width 186.57143 plus the Send button's
        // 33.428574 gives 220, the width of the strip and the full list.
        textField.setBounds(
                0f,
                452f - textField.height,
                186.57143f,
                textField.height
        )
        textField.addListener(object : InputListener() {
            // Returns true for every key, so each key event is marked handled; Enter alone
            // triggers Send.
            override fun keyDown(event: InputEvent, keycode: Int): Boolean {
                if(keycode == Input.Keys.ENTER) {
                    sendButton.triggerClicked()
                }
                return true
            }
        })
        allActors.add(textField)

        sendButton = DoggoTextButton("Send", assets.font14Skin)
        sendButton.height *= 0.7f
        // Placed right after the field and centred on it vertically: y = field.y + (fieldHeight -
        // buttonHeight) / 2.
        sendButton.setBounds(
                textField.width,
                textField.y + (textField.height - sendButton.height) / 2,
                33.428574f,
                sendButton.height
        )
        allActors.add(sendButton)
        sendButton.addClickListener(stageScreen) {
            // Input that is empty after trimming is not sent and the field keeps its text.
            val message = textField.text.trim()
            if(message.isEmpty()) return@addClickListener
            ChatWebSocketController.chat(message)
            // Nothing is added to the local list here; messages reach the display only through
            // addMessage.
            textField.text = ""
        }

        topMessageLabel = Label(" ", assets.font14Skin)
        topMessageLabel.setWrap(false)
        // No wrap keeps the strip to one line, 220 wide and 3 units taller than the label.
        topMessageLabel.setSize(220f, topMessageLabel.height + 3)
        topMessageLabel.setAlignment(Align.left)

        topMessageStack = Stack()
        // The strip sits in the same top band as the text field and Send button. Tapping it
        // removes the strip, opens the full list and calls triggerClicked on the text field.
        topMessageStack.setBounds(
                0f,
                452f - topMessageLabel.height,
                topMessageLabel.width,
                topMessageLabel.height
        )
        val bgImage = Image(ColorTextureCache.getTexture(backgroundColor))
        bgImage.setSize(topMessageLabel.width, topMessageLabel.height)
        // Stack layers children in add order, so the background goes first and the label draws
        // over it.
        topMessageStack.add(bgImage)
        topMessageStack.add(topMessageLabel)
        topMessageStack.addClickListener(stageScreen) {
            hideTopMessage()
            showFullMessages()
            textField.triggerClicked()
        }
        allActors.add(topMessageStack)

        fullMessagesLabel = Label("", assets.font14Skin)
        fullMessagesLabel.setWrap(true)
        // The list fills the area from y 0 up to the underside of the text field.
        fullMessagesLabel.setSize(220f, 452f - textField.height)
        fullMessagesLabel.setAlignment(Align.topLeft)
        // The background is not in allActors; only showFullMessages puts it on stage.
        fullMessagesBackground = Image(ColorTextureCache.getTexture(backgroundColor))
        fullMessagesBackground.setSize(fullMessagesLabel.width, fullMessagesLabel.height)
        fullMessagesScrollPane = ScrollPane(fullMessagesLabel, assets.font14Skin)
        // Horizontal scrolling is off, so the wrapped text scrolls only vertically.
        fullMessagesScrollPane.setScrollingDisabled(true, false)
        fullMessagesScrollPane.setBounds(0f, 0f, fullMessagesLabel.width, fullMessagesLabel.height)
        allActors.add(fullMessagesScrollPane)

        collapseButton = DoggoTextButton("Collapse", assets.font14Skin)
        collapseButton.height *= 0.7f
        // Right-aligned to x 220 and placed 2 units below the Send button.
        collapseButton.setPosition(220f - collapseButton.width, sendButton.y - collapseButton.height - 2)
        allActors.add(collapseButton)
        collapseButton.addClickListener(stageScreen) {
            hideFullMessages()
            showTopMessage()
        }
    }

    fun hostDisconnected(displayName: String) {
        addMessage(hostDisconnectedMessage(displayName))
    }

    fun memberDisconnected(displayName: String) {
        addMessage(memberDisconnectedMessage(displayName))
    }

    fun joiningParty(displayName: String) {
        addMessage(joiningPartyMessage(displayName))
    }

    fun memberJoined(displayName: String) {
        addMessage(memberJoinedMessage(displayName))
    }

    private fun addMessage(message: String) {
        // Notices such as joins and disconnects are spoken too, not just chat.
        DoggoSpeech.speak(message)
        // Newest first: when a 51st message is inserted at 0, the entry at index 50, the oldest,
        // is dropped, so at most 50 are kept.
        chatMessages.add(0, message)
        if(chatMessages.size > MAX_MESSAGE_DISPLAYED) {
            chatMessages.removeAt(chatMessages.lastIndex)
        }
        refreshMessageDisplay()
    }

    private fun refreshMessageDisplay() {
        // On an empty list the strip keeps its previous text, a single space at the start.
        if(chatMessages.isNotEmpty()) {
            topMessageLabel.setText(chatMessages[0])
        }
        // One message per line, newest at the top.
        fullMessagesLabel.setText(chatMessages.joinToString("\n"))
    }

    private fun hideFullMessages() {
        fullScreen = false
        fullMessagesBackground.remove()
        collapseButton.remove()
        fullMessagesScrollPane.remove()
        // Resetting scrollY to the top and applying it at once with updateVisualScroll makes the
        // next opening start at the newest message.
        fullMessagesScrollPane.scrollY = 0f
        fullMessagesScrollPane.updateVisualScroll()
    }

    private fun showFullMessages() {
        fullScreen = true
        val stage = stageScreen.stage
        // Add order sets draw order: the background, then the list over it, then the Collapse
        // button on top.
        stage.addActor(fullMessagesBackground)
        stage.addActor(fullMessagesScrollPane)
        stage.addActor(collapseButton)
    }

    private fun hideTopMessage() {
        topMessageStack.remove()
    }

    private fun showTopMessage() {
        stageScreen.stage.addActor(topMessageStack)
    }

    fun listen() {
        // Incoming chat reaches the panel only after this is called; the callback's two extra
        // arguments are ignored.
        ChatWebSocketController.listen(ChatWebSocketListenerType.CHAT) { message, _, _ ->
            addMessage(message)
        }
    }

    override fun onShow() {
        refreshMessageDisplay()
        // Every showing starts in the collapsed view with the current messages loaded.
        hideFullMessages()
    }

    override fun isFullScreen(): Boolean = fullScreen

    override fun onHide() {
    }

    override fun timePassed(delta: Float) {
    }

    companion object {
        private const val MAX_MESSAGE_DISPLAYED = 50
        /**
         * cpy makes a separate Color, so setting alpha to 0.7 leaves Color.NAVY itself unchanged.
         */
        private val backgroundColor = Color.NAVY.cpy().also { it.a = 0.7f }

        private fun hostDisconnectedMessage(displayName: String) = "Host ${displayName} has disconnected. Party disbanded."
        private fun memberDisconnectedMessage(displayName: String) = "${displayName} has disconnected."
        private fun joiningPartyMessage(displayName: String) = "Joining ${displayName} party."
        private fun memberJoinedMessage(displayName: String) = "${displayName} has joined."
    }
}
