/*
 * Shows a 220 by 452 dig panel with a 4 by 4 grid of rocks. Clicking a rock while digs remain
 * spends a dig, replaces the rock with gravel and drops reward icons on that cell; clicking an
 * icon credits it at once through DigController and shows a dialog. The back button reports
 * whether anything was dug, then credits every icon still left uncollected. Clicks on the panel,
 * label, rocks and gravel play a sound and start a particle effect, which is tracked until it
 * completes. A buy button spends gold to add digs, stepping through digType.addDigs tier by tier.
 */
package com.daltevik.doggo.screens.play.ui.npc.encounter.screen

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.ParticleEffect
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.daltevik.bsc.controller.encounter.DigController
import com.daltevik.bsc.controller.generic.GenericGoldUseController
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.audio.sounds.DoggoSounds
import com.daltevik.doggo.common.api.game.definitions.item.ItemType
import com.daltevik.doggo.screens.ColorTextureCache
import com.daltevik.doggo.screens.play.GameScreenState
import com.daltevik.doggo.screens.play.ui.npc.encounter.screen.dig.DigType
import com.daltevik.doggo.views.StageScreenUI
import com.daltevik.doggo.views.actor.compound.CoinsButton
import com.daltevik.doggo.views.actor.compound.GoldLabel
import com.daltevik.doggo.views.actor.compound.createBackButton
import com.daltevik.doggo.views.actor.generic.DoggoLabel
import com.daltevik.doggo.views.actor.generic.DoggoTextButton
import com.daltevik.doggo.views.actor.util.addClickListener
import com.daltevik.doggo.views.actor.util.addClickListenerWithLocation

/**
 * backCallback receives true once at least one rock has been broken during this screen's life.
 */
class DigScreen(
    private val state: GameScreenState,
    private val digType: DigType,
    backCallback: (dug: Boolean) -> Unit
) : StageScreenUI(state.screen) {

    /**
     * Index of the next purchase tier in digType.addDigs; once it reaches addDigs.size the buy
     * button is disabled.
     */
    private var digsBought = 0
    private var dug = false
    /**
     * Lowered by one per broken rock and raised by purchases; rock clicks are ignored while it is
     * zero.
     */
    private var digsLeft = digType.maxDigs
    private val particles = mutableListOf<ParticleEffect>()
    /**
     * Maps keyed by each reward icon actor, holding rewards shown but not yet clicked; a click
     * removes its entry, and collectAll credits whatever entries remain.
     */
    private val goldRewardMap = mutableMapOf<Actor, Long>()
    private val coinRewardMap = mutableMapOf<Actor, Long>()
    private var itemRewardMap = mutableMapOf<Actor, ItemType>()

    private val digsLeftLabel: DoggoLabel
    private val goldLabel: GoldLabel
    private val coinsButton: CoinsButton

    init {
        val background = ColorTextureCache.getTexture(Color.BLACK, alpha = 0.8f).run {
            Image(this)
        }.apply {
            setBounds(0f, 0f, 220f, 452f)
            // The listener's x and y are local to the actor, so adding the actor's own position
            // gives panel coordinates for startParticles.
            addClickListenerWithLocation(stageScreen) { x, y ->
                startParticles(x + this.x, y + this.y)
            }
        }
        allActors.add(background)

        digsLeftLabel = DoggoLabel.create(" ", assets.font14Skin).apply {
            allActors.add(this)
            addClickListenerWithLocation(state.screen) { x, y ->
                startParticles(x + this.x, y + this.y)
            }
        }

        createDigSite()
        Table().apply {
            setWidth(220f)
            // Places the buy-digs row at one third of the panel height, about 150.7.
            setPosition(0f, 452f / 3f)
            val buyDigsButton = createBuyDigsButton()
            add(buyDigsButton).width(buyDigsButton.width)
            allActors.add(this)
        }
        goldLabel = GoldLabel().apply { allActors.add(this) }
        coinsButton = CoinsButton(stageScreen, this)
        // backCallback runs before collectAll, so it sees the dug flag before leftover rewards are
        // credited.
        createBackButton {
            backCallback(dug)
            collectAll()
        }
        // Sets the first label text and position, since the label was created with a blank
        // placeholder.
        refreshDigsLabel()
    }

    private fun collectAll() {
        // Leftover items are counted per type, so two uncollected icons of the same ItemType are
        // credited as a count of 2.
        val goldAmount = goldRewardMap.values.sum()
        val coins = coinRewardMap.values.sum()
        val items = mutableMapOf<ItemType, Int>()
        itemRewardMap.values.forEach {
            if (items.containsKey(it)) {
                items[it] = items[it]!! + 1
            } else {
                items[it] = 1
            }
        }
        // Skips the controller call entirely when nothing was left uncollected.
        if (goldAmount > 0L || coins > 0L || items.isNotEmpty()) {
            DigController(stageScreen).dig(goldAmount, coins, items)
        }
    }

    /**
     * Only this screen's tracking list is cleared; the effects were also handed to
     * state.frontParticleEffects.
     */
    override fun onHide() {
        particles.clear()
    }

    override fun timePassed(delta: Float) {
        val finished = particles.iterator()
        // Removes completed effects from the front of the list only, stopping at the first effect
        // that is still running.
        while (finished.hasNext() && finished.next().isComplete) {
            finished.remove()
        }
    }

    override fun onShow() {

    }

    private fun createDigSite() {
        // Rocks span x from 30 to 190 in 40-pixel steps, centred in the 220-wide panel; rockInd
        // numbers cells row by row, so x=2, y=1 gives 6.
        for (x in 0..3) {
            for (y in 0..3) {
                val posX = x * ROCK_SIZE + 30f
                val posY = digType.yPos + y * ROCK_SIZE
                val rockInd = (y * 4 + x)
                Image(digType.rockTexture(rockInd)).apply {
                    setBounds(posX, posY, ROCK_SIZE, ROCK_SIZE)
                    // These x and y are click coordinates and shadow the loop variables; posX and
                    // posY still hold the cell position.
                    addClickListenerWithLocation(stageScreen) { x, y ->
                        startParticles(x + this.x, y + this.y)
                        if (digsLeft > 0) {
                            dug = true
                            digsLeft--
                            refreshDigsLabel()
                            // The rock leaves both the stage and allActors so it cannot be clicked
                            // again; the gravel is added straight to the stage because the screen
                            // is already showing.
                            remove()
                            allActors.remove(this@apply)
                            val otherImage = Image(digType.gravelTexture).apply {
                                setBounds(posX, posY, ROCK_SIZE, ROCK_SIZE)
                                allActors.add(this)
                                stageScreen.stage.addActor(this)
                            }
                            otherImage.addClickListenerWithLocation(stageScreen) { x, y ->
                                startParticles(x + otherImage.x, y + otherImage.y)
                            }
                            // One reward may carry gold, coin and an item together; each one
                            // present gets its own icon stacked on the same cell.
                            val reward = digType.locationReward(rockInd)
                            reward.gold?.let {
                                showGold(posX, posY, it)
                            }
                            reward.coin?.let {
                                showCoin(posX, posY, it)
                            }
                            reward.itemType?.let {
                                showBone(posX, posY, it)
                            }
                        }
                    }
                    allActors.add(this)
                }
            }
        }
    }

    /**
     * Each dialog shows a 40 by 40 copy of the reward icon next to its text; callback defaults to
     * doing nothing.
     */
    private fun showGoldDialog(amount: Long, callback: () -> Unit = {}) {
        Image(assets.goldIcon).apply {
            setSize(40f, 40f)
            stageScreen.showDialogUi("Got $amount Gold!", this, callback = callback)
        }
    }

    private fun showCoinDialog(amount: Long, callback: () -> Unit = {}) {
        Image(assets.menuTextures.coinMenuButton).apply {
            setSize(40f, 40f)
            stageScreen.showDialogUi("Got $amount Coin!", this, callback = callback)
        }
    }

    private fun showBoneDialog(itemType: ItemType, callback: () -> Unit = {}) {
        Image(assets.getDescriptionTexture(itemType)).apply {
            setSize(40f, 40f)
            stageScreen.showDialogUi("Got ${itemType.display} x 1!", this, callback = callback)
        }
    }

    private fun showGold(xPos: Float, yPos: Float, amount: Long) {
        Image(assets.goldIcon).apply {
            setBounds(xPos, yPos, ROCK_SIZE, ROCK_SIZE)
            allActors.add(this)
            stageScreen.stage.addActor(this)
            goldRewardMap[this] = amount
            addClickListener(stageScreen) {
                // Taking the amount out of the map means collectAll cannot credit this reward a
                // second time; the captured amount is used if the entry is already gone.
                val goldAmountFinal = goldRewardMap.remove(this) ?: amount
                remove()
                allActors.remove(this)
                DigController(stageScreen).dig(goldAmountFinal, 0L, emptyMap())
                showGoldDialog(goldAmountFinal)
                refreshCurrency()
            }
        }
    }

    private fun showCoin(xPos: Float, yPos: Float, amount: Long) {
        Image(assets.menuTextures.coinMenuButton).apply {
            setBounds(xPos, yPos, ROCK_SIZE, ROCK_SIZE)
            allActors.add(this)
            stageScreen.stage.addActor(this)
            coinRewardMap[this] = amount
            addClickListener(stageScreen) {
                val coinAmountFinal = coinRewardMap.remove(this) ?: amount
                remove()
                allActors.remove(this)
                DigController(stageScreen).dig(0L, coinAmountFinal, emptyMap())
                showCoinDialog(coinAmountFinal)
                refreshCurrency()
            }
        }
    }

    private fun showBone(xPos: Float, yPos: Float, itemType: ItemType) {
        Image(assets.getDescriptionTexture(itemType)).apply {
            setBounds(xPos, yPos, ROCK_SIZE, ROCK_SIZE)
            allActors.add(this)
            stageScreen.stage.addActor(this)
            itemRewardMap[this] = itemType
            addClickListener(stageScreen) {
                val itemTypeFinal = itemRewardMap.remove(this) ?: itemType
                remove()
                allActors.remove(this)
                // Items are credited as a single unit; no currency refresh follows, unlike gold
                // and coins.
                DigController(stageScreen).dig(0L, 0L, mapOf(itemTypeFinal to 1))
                showBoneDialog(itemTypeFinal)
            }
        }
    }

    private fun startParticles(xPos: Float, yPos: Float) {
        DoggoSounds.playSound(digType.soundEffect)
        // If no particle factory exists for this type, only the sound plays. For example, with the
        // camera at (500, 300), a click at (10, 20) lands at (400, 94).
        assets.particles[digType.particleType]?.invoke()?.apply {
            // shift from UI-local coordinates to world coordinates centered on the camera
            setPosition(
                xPos + state.cameraController.camera.position.x - 110f,
                yPos + state.cameraController.camera.position.y - 226f
            )
            start()
            particles += this
            state.frontParticleEffects.add(this)
        }
    }

    private fun createBuyDigsButton(): Actor {
        // With no purchase tiers, an empty Image stands in so the table still gets a cell.
        return if (digType.addDigs.isEmpty()) {
            Image()
        } else {
            // The button's initial text comes from the tier at digsBought, which is 0 at
            // construction.
            val (buyDigsAmount, digsAdded) = digType.addDigs[digsBought]
            lateinit var button: DoggoTextButton
            button = DoggoTextButton(
                text = "$buyDigsAmount Gold for +$digsAdded ${digType.digsVerb}",
                assets.font175Skin
            ).apply {
                addClickListener(stageScreen) {
                    // The tier is read again on each click, because digsBought has moved on since
                    // the button was built.
                    val (buyDigsAmountClick, digsAddedClick) = digType.addDigs[digsBought]
                    GenericGoldUseController(stageScreen).useGold(buyDigsAmountClick)
                    digsLeft += digsAddedClick
                    digsBought++
                    if (digsBought >= digType.addDigs.size) {
                        button.isDisabled = true
                    } else {
                        val (nextBuyDigsAmount, nextDigsAdded) = digType.addDigs[digsBought]
                        button.setText("$nextBuyDigsAmount Gold for +$nextDigsAdded ${digType.digsVerb}")
                    }
                    refreshDigsLabel()
                    refreshCurrency()
                }
            }
            button
        }
    }

    private fun refreshDigsLabel() {
        digsLeftLabel.apply {
            setText("${digType.digsVerb} Left: $digsLeft")
            pack()
            // Centres the label horizontally, 30 pixels below the top edge; a width of 100 gives x
            // = 60.
            setPosition((220f - width) / 2f, 452f - height - 30f)
        }
    }

    private fun refreshCurrency() {
        goldLabel.updateLabel()
        coinsButton.updateLabel()
    }

    companion object {
        /**
         * Side length of every grid cell, used for rocks, gravel and reward icons alike.
         */
        private const val ROCK_SIZE = 40f
    }
}
