/*
 * Builds the top status strip (level, HP, MP, experience, floor, gold and coins) at a fixed
 * vertical offset, then keeps it current by polling. Each frame, timePassed compares GlobalState
 * and the screen state against cached previous values and redraws only what differs. Every refresh
 * method stores the value it draws into its previous field, so the next poll sees no change. When
 * the websocket client is active, the menu button moves to the right edge and the gold label is
 * left out.
 */
package com.daltevik.doggo.screens.play.ui

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.scenes.scene2d.ui.Button
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.daltevik.bsc.websocket.webSocketClient
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.audio.tts.DoggoSpeech
import com.daltevik.doggo.calcMaxHp
import com.daltevik.doggo.calcMaxMp
import com.daltevik.doggo.common.api.game.definitions.doggo.levelingExp
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.screens.ColorTextureCache
import com.daltevik.doggo.screens.play.GameScreenState
import com.daltevik.doggo.screens.play.LowHpChecker
import com.daltevik.doggo.screens.play.ui.menu.PlayMenu
import com.daltevik.doggo.views.StageScreenUI
import com.daltevik.doggo.views.actor.Bounds
import com.daltevik.doggo.views.actor.compound.CoinsButton
import com.daltevik.doggo.views.actor.compound.FlashingBox
import com.daltevik.doggo.views.actor.compound.GoldLabel
import com.daltevik.doggo.views.actor.generic.DoggoButton
import com.daltevik.doggo.views.actor.util.addClickListener
import kotlin.math.absoluteValue

/**
 * Every label and bar here is added to allActors once, in init, and is afterwards only updated in
 * place.
 */
class TopMenuUI(private val gameState: GameScreenState) : StageScreenUI(gameState.screen) {

	// The play menu, while it is open
	private var playMenu : PlayMenu? = null


	// Last displayed values, used to detect changes
	private var previousExp: Long = 0
	private var previousLevel: Int = 0
	private var previousHp: Int = 0
	private var previousMp: Int = 0
	private var previousFloor: Int = 0
	private val floorLabel: Label

	private val lowHealthChecker: LowHpChecker
	private val coinsButton: CoinsButton
	private val goldLabel: GoldLabel?

	private var previousGold: Long = 0
	private var previousCoins: Long = 0


	private val menuButton: Button
	private val lvlLabel: Label
	private val lvlNumberLabel: Label
	private val hpLabel: Label
	private val hpBar: Image
	private val maxBarWidth: Float
	private val lowHealthIndicator: FlashingBox
	private val mpLabel: Label
	private val mpBar: Image
	private val expLabel: Label
	private val expBar: Image
	private val maxExpBarWidth: Float


	init {

		previousHp = GlobalState.currentHp
		previousMp = GlobalState.currentMp
		// Starting at -1 makes the first timePassed rewrite the placeholder floor text, unless
		// floorIndex is itself -1.
		previousFloor = -1

		// Floor Label
		val floorLabel = Label("Floor X", assets.skin)
		// Centres the label in the 220-wide strip and aligns its top with the top of the 40-high
		// background.
		floorLabel.setPosition((220f - floorLabel.width) / 2, topMenuLocation + 40f - floorLabel.height)
		this.floorLabel = floorLabel


		lowHealthChecker = LowHpChecker()
		coinsButton = CoinsButton(stageScreen, null, gameState.refreshManager)
		// The gold label exists only while the websocket client is inactive, so it is nullable and
		// filtered by listOfNotNull.
		goldLabel = if (!webSocketClient.isActive()) GoldLabel() else null
		previousGold = GlobalState.doggo.gold
		previousCoins = GlobalState.user.doggoCoin


		val background = Image(ColorTextureCache.getTexture(Color.DARK_GRAY))
		background.setBounds(0f, topMenuLocation, 220f, 40f)

		val doggoMenu = DoggoButton(assets.skin, "menu")
		doggoMenu.add(Image(assets.menuTextures.hamburgerMenu))

		// Offline the button sits at the top-left corner; online it sits at the bottom-right, 198
		// on x for a 21-wide button.
		if (!webSocketClient.isActive()) {
			doggoMenu.setSize(21f, 21f)
			doggoMenu.setPosition(1f, topMenuLocation + 40f - doggoMenu.height - 1f)
		}
		else {
			doggoMenu.height = 21f
			doggoMenu.width = 21f
			doggoMenu.setPosition(220f - doggoMenu.width - 1f, topMenuLocation)
		}
		doggoMenu.addClickListener(stageScreen) {
			// Disallow menu interaction when dead
			if (GlobalState.currentHp <= 0) {
				return@addClickListener
			}
			// Each accepted click builds a fresh PlayMenu and registers it with the refresh
			// manager. Keeping it in playMenu lets timePassed forward frame time to it.
			val menu = PlayMenu(gameState)
			gameState.refreshManager.addScreenMenu(menu)
			menu.show()
			playMenu = menu
		}
		menuButton = doggoMenu

		val lv = Label("Lvl  ", assets.skin)
		lv.setPosition(2f, topMenuLocation + lv.height - 4f)
		lv.addClickListener { speak() }
		lvlLabel = lv

		val lvlNumber = Label(" ", assets.skin)
		lvlNumber.setPosition(2f, topMenuLocation - 2f)
		lvlNumber.addClickListener { speak() }
		lvlNumberLabel = lvlNumber

		val hp = Label(" ", assets.skin)
		hp.setPosition(lvlLabel.width + 4f, topMenuLocation + hp.height - 6f)
		hp.addClickListener { speak() }
		hpLabel = hp

		// The HP and MP bar span runs from the HP label to the gold label, or to the menu button
		// when gold is absent. absoluteValue keeps it positive whichever side is further right.
		// For example, hpLabel.x 30 and a button at 198 give 167.
		maxBarWidth = (hpLabel.x - (goldLabel?.x ?: doggoMenu.x)).absoluteValue - 1f

		val hpbar = Image(assets.menuTextures.hp)
		// Only the starting bounds are set here; refreshHp replaces the width with the scaled
		// value.
		hpbar.setBounds(hpLabel.x, hpLabel.y + 1, hpLabel.width, hpLabel.height - 3)
		hpbar.addClickListener { speak() }
		hpBar = hpbar

		// The flashing box covers the full bar span, not the current HP width.
		lowHealthIndicator = FlashingBox(stageScreen, Bounds(hpBar.x, hpBar.y, maxBarWidth, hpBar.height))

		val mpLabel = Label(" ", assets.skin)
		mpLabel.setPosition(lvlLabel.width + 4f, topMenuLocation - 2f)
		mpLabel.addClickListener { speak() }
		this.mpLabel = mpLabel

		val mpBar = Image(assets.menuTextures.mp)
		mpBar.setBounds(this.mpLabel.x, this.mpLabel.y + 2, this.mpLabel.width, this.mpLabel.height - 3)
		mpBar.addClickListener { speak() }
		this.mpBar = mpBar

		val expLabel = Label("_", assets.skin)
		expLabel.setPosition(lvlLabel.width + 4f, topMenuLocation + expLabel.height * 2 - 10f)
		this.expLabel = expLabel

		val exp = Image(assets.menuTextures.exp)
		exp.height = expLabel.height
		exp.setPosition(this.expLabel.x, topMenuLocation + exp.height * 2 - 10f)
		expBar = exp

		// Uses the same distance rule as the HP bar, but measured to the coins button.
		maxExpBarWidth = (expLabel.x - coinsButton.x).absoluteValue - 1f

		allActors.addAll(listOfNotNull(
			background, menuButton,
			lvlLabel, lvlNumberLabel,
			expBar,
			hpBar, mpBar, hpLabel, mpLabel, expLabel,
			floorLabel,
			coinsButton,
			goldLabel
		))
	}

	private fun updateFloor() {
		previousFloor = gameState.floorIndex
		val floor = previousFloor
		floorLabel.setText("Floor: ${floor + 1}")
	}
	private fun updateExpBar() {
		previousExp = GlobalState.doggo.experience
		val level = GlobalState.doggo.level
		val levelingExp = levelingExp(level)
		expLabel.setText("EXP: $previousExp / $levelingExp")
		// The width scales with progress toward the next level. For example, 50 of 200 experience
		// with a 160 span gives 40.
		expBar.width = previousExp.toFloat() / levelingExp * maxExpBarWidth
	}
	private fun refreshHp() {
		val maxHp = calcMaxHp()
		// Clamps HP down to the recalculated maximum and writes it back to GlobalState, so a
		// lowered maximum also lowers current HP.
		if (GlobalState.currentHp > maxHp) {
			GlobalState.currentHp = maxHp
		}
		// Check for low hp
		if (lowHealthChecker.checkHpLow()) {
			lowHealthIndicator.show()
		}
		previousHp = GlobalState.currentHp
		hpLabel.setText("HP: ${GlobalState.currentHp} / $maxHp")
		// For example, 15 of 60 HP on a 167 span gives 41.75.
		hpBar.width = maxBarWidth * (GlobalState.currentHp.toFloat() / maxHp.toFloat())
	}
	private fun refreshMp() {
		val maxMp = calcMaxMp()
		if (GlobalState.currentMp > maxMp) {
			GlobalState.currentMp = maxMp
		}
		previousMp = GlobalState.currentMp
		mpLabel.setText("MP: ${GlobalState.currentMp} / $maxMp")
		mpBar.width = maxBarWidth * (GlobalState.currentMp.toFloat() / maxMp.toFloat())
	}
	private fun updateLevel() {
		previousLevel = GlobalState.doggo.level
		lvlNumberLabel.setText(GlobalState.doggo.level.toString())
	}
	private fun speak() {
		// HP and MP are written as separate letters for the speech engine. Every stat is read on
		// each call.
		DoggoSpeech.speak("level ${GlobalState.doggo.level}. h p ${GlobalState.currentHp} out of ${calcMaxHp()}. m p ${GlobalState.currentMp} out of ${calcMaxMp()}. experience ${GlobalState.doggo.experience} out of ${levelingExp(GlobalState.doggo.level)}")
	}

	private fun refreshGold() {
		previousGold = GlobalState.doggo.gold
		goldLabel?.updateLabel()
	}
	private fun refreshCoins() {
		previousCoins = GlobalState.user.doggoCoin
		coinsButton.updateLabel()
	}



	/**
	 * Only level, HP, MP and coins are drawn on show; floor, experience and gold wait for the
	 * first timePassed.
	 */
	override fun onShow() {
		updateLevel()
		refreshHp()
		refreshMp()
		coinsButton.updateLabel()
	}
	override fun onHide() {
		// intentionally do nothing
	}
	override fun timePassed(delta: Float) {
		playMenu?.timePassed(delta)
		if (previousFloor != gameState.floorIndex) {
			updateFloor()
		}
		// A level change also redraws experience, because the denominator levelingExp(level)
		// changes with it.
		if (previousLevel != GlobalState.doggo.level || previousExp != GlobalState.doggo.experience) {
			updateExpBar()
		}
		if (previousLevel != GlobalState.doggo.level) {
			updateLevel()
			refreshHp()
			refreshMp()
			// Returning ends this frame early, so the flashing box tick and the HP, MP, gold and
			// coin checks resume on the next frame.
			return
		}
		if (GlobalState.maxHpMpChanged) {
			// The flag is cleared here, so each change to the maximums triggers exactly one
			// redraw.
			GlobalState.maxHpMpChanged = false
			refreshHp()
			refreshMp()
			return
		}
		// The low-health box only advances on frames that did not return early above.
		lowHealthIndicator.timePassed(delta)
		if (previousHp != GlobalState.currentHp) {
			refreshHp()
		}
		if (previousMp != GlobalState.currentMp) {
			refreshMp()
		}
		if (previousGold != GlobalState.doggo.gold) {
			refreshGold()
		}
		if (previousCoins != GlobalState.user.doggoCoin) {
			refreshCoins()
		}
	}

}
