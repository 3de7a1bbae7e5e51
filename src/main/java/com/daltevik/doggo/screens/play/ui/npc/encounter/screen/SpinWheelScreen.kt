/*
 * Runs a prize wheel of up to twelve cells laid around a square ring, with three buttons that pay
 * for a spin. A click checks and takes the cost, starts the spin and asks WheelSpinController for
 * a prize, passing the prize types already won. The controller's callback stores the response in
 * result. timePassed then steps a gold highlight around the ring, and once the response is in it
 * stops on the matching cell. showPrize applies the prize or points the player to the gift box.
 * isSpinning, result and the two elapsed timers are shared between the click handler, the
 * controller callbacks and timePassed.
 */
package com.daltevik.doggo.screens.play.ui.npc.encounter.screen

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Stack
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.daltevik.bsc.controller.encounter.WheelSpinController
import com.daltevik.bsc.controller.gift.CheckGiftsController
import com.daltevik.bsc.controller.title.TitleProgressController
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.audio.sounds.DoggoSoundEffectsType
import com.daltevik.doggo.audio.sounds.DoggoSounds
import com.daltevik.doggo.common.api.game.definitions.gift.Gift
import com.daltevik.doggo.common.api.game.definitions.item.ItemType
import com.daltevik.doggo.common.api.game.definitions.skill.Skill
import com.daltevik.doggo.common.api.game.models.encounter.wheel.PostWheelSpinResponse
import com.daltevik.doggo.common.api.game.models.encounter.wheel.WheelSpinPrizeType
import com.daltevik.doggo.common.api.game.models.encounter.wheel.WheelSpinType
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.global.util.applySkillDuration
import com.daltevik.doggo.global.util.changeCoin
import com.daltevik.doggo.global.util.changeGold
import com.daltevik.doggo.global.util.applyGift
import com.daltevik.doggo.screens.ColorTextureCache
import com.daltevik.doggo.screens.play.ui.title.TitleAction
import com.daltevik.doggo.views.StageScreen
import com.daltevik.doggo.views.StageScreenUI
import com.daltevik.doggo.views.actor.compound.createBackButton
import com.daltevik.doggo.views.actor.compound.CoinsButton
import com.daltevik.doggo.views.actor.compound.FlashingBox
import com.daltevik.doggo.views.actor.compound.GoldLabel
import com.daltevik.doggo.views.actor.generic.DoggoTextButton
import com.daltevik.doggo.views.actor.util.toBounds
import com.daltevik.doggo.views.actor.util.addClickListener
import com.daltevik.doggo.views.menu.DoggoCoinPurchaseUI

/**
 * backCallback receives whether any spin was paid for during this visit to the screen.
 */
class SpinWheelScreen(stageScreen: StageScreen, backCallback: (spun: Boolean) -> Unit) : StageScreenUI(stageScreen) {
  /**
   * The first callback records each prize type in pastTypes, which is sent with later spins. It
   * also stores the response that timePassed waits for, and advances the WHEEL_EGG title for a PET
   * prize.
   */
  private val controller = WheelSpinController(stageScreen, {
    if (it.prizeType == WheelSpinPrizeType.PET) {
      TitleProgressController(stageScreen).progressTitle(TitleAction.WHEEL_EGG)
    }
    pastTypes.add(it.prizeType)
    result = it
  }, { isSpinning = false })
  private var isSpinning = false

  private val pastTypes = mutableListOf<WheelSpinPrizeType>()
  private val coinPurchaseMenu = DoggoCoinPurchaseUI(stageScreen, ::refreshCurrency)

  /**
   * This becomes true after the first paid spin and is handed to backCallback when the screen is
   * left.
   */
  private var spun = false

  private var spinElapsed = 0f
  private var spinTotalElapsed = 0f
  private var result: PostWheelSpinResponse? = null
  private var wheelSelectionIndex = 0
  /**
   * The initial entry holds an empty Actor, so the highlight made by the first beginSpin has that
   * actor's bounds until the first step.
   */
  private var currentSelection: Pair<WheelSpinPrizeType, Actor> = WheelSpinPrizeType.GOLD to Actor()
  private val wheelActors: Map<WheelSpinPrizeType, Actor>
  private val wheelActorBorders: List<FlashingBox>
  private var flashBox: FlashingBox? = null

  private val goldLabel: GoldLabel
  private val coinsButton: CoinsButton

  init {
    // Background
    allActors += Image(ColorTextureCache.getTexture(Color.BLACK, alpha = 0.8f)).apply { setBounds(0f, 0f, 220f, 452f) }

    wheelActors = createWheel().apply { allActors.addAll(values) }
    // Each cell gets a gray border that lasts indefinitely; onShow and onHide toggle all of them.
    wheelActorBorders = wheelActors.values.map { FlashingBox(stageScreen, it.toBounds(), Color.GRAY, Float.POSITIVE_INFINITY) }

    allActors += Table().apply {
      setWidth(220f)
      setPosition(0f, 150.66667f)

      val buttons = listOf(
        createButton(WheelSpinType.FREE),
        createButton(WheelSpinType.GOLD),
        createButton(WheelSpinType.COIN)
      )
      // All buttons share the width of the widest one
      val maxWidth = buttons.maxOf { it.width }

      buttons.forEach {
        add(it).width(maxWidth).pad(3f)
      }
    }

    goldLabel = GoldLabel().also { allActors += it }
    coinsButton = CoinsButton(stageScreen, this)

    createBackButton { backCallback(spun) }
  }

  private fun refreshCurrency() {
    goldLabel.updateLabel()
    coinsButton.updateLabel()
  }

  /**
   * Returns whether the spin may go ahead. GOLD takes 500 gold and COIN takes 50 coins, but only
   * when the balance covers the cost. If coins are short, the dialog can open the coin shop.
   */
  private fun applyCost(spinType: WheelSpinType) = when (spinType) {
    WheelSpinType.FREE -> true
    WheelSpinType.GOLD -> {
      if (GlobalState.doggo.gold >= 500L) {
        GlobalState.changeGold(-500L)
        true
      } else {
        stageScreen.showDialogUi("Not enough gold.")
        false
      }
    }
    WheelSpinType.COIN -> {
      if (GlobalState.user.doggoCoin >= 50L) {
        GlobalState.changeCoin(-50L)
        true
      } else {
        stageScreen.showDialogUi("Not enough coins.", yesno = true, yesnoText = "Coin Shop" to "Back",
          callback = { coinPurchaseMenu.show() })
        false
      }
    }
  }

  private fun createButton(spinType: WheelSpinType) =
    DoggoTextButton(spinType.display, assets.font14Skin).apply {
      addClickListener(stageScreen) {
        // Clicks during a spin are ignored, so no cost is taken twice.
        if (isSpinning) return@addClickListener

        if (applyCost(spinType)) {
          // Only the clicked button is disabled, and the cost was already taken by applyCost.
          setDisabled(true)
          spun = true
          DoggoSounds.playSound(DoggoSoundEffectsType.SPIN)
          beginSpin()
          // beginSpin runs before the request so that it clears result first. Otherwise it could
          // wipe a response from this spin that arrived early.
          controller.doWheelSpin(spinType, pastTypes)
          refreshCurrency()
        }
      }
    }

  private fun beginSpin() {
    spinTotalElapsed = 0f
    spinElapsed = 0f
    // The highlight is rebuilt on the cell where the previous spin stopped.
    setFlashBox()
    result = null
    isSpinning = true
  }

  private fun showPrize() {
    val result = result ?: return
    val prizeString = result.prize.asPrize()
    val additionalText: String
    // When the response was not applied, the prize is only fetched through the gift check, and the
    // dialog tells the player to open the gift box.
    if (!result.applied) {
      CheckGiftsController(stageScreen).checkGifts()
      additionalText = "\nCheck your Gift Box!"
    } else {
      applyPrize(result)
      additionalText = ""
    }

    stageScreen.showDialogUi("You got: $prizeString$additionalText",
      topActor = prizeIcon(result.prize),
      callback = { this.result = null })
  }

  /**
   * Checks run in order: item, then coin, then gold. Anything else gets the skill icon.
   */
  private fun prizeIcon(prize: Gift): Image {
    return when {
      prize.isItemGift -> Image(assets.getDescriptionTexture(prize.itemType)).apply { setSize(PRIZE_SIZE, PRIZE_SIZE) }
      prize.coin > 0 -> Image(assets.menuTextures.coinMenuButton).apply { setSize(PRIZE_SIZE, PRIZE_SIZE) }
      prize.gold > 0 -> Image(assets.goldIcon).apply { setSize(PRIZE_SIZE, PRIZE_SIZE) }
      else -> Image(assets.menuTextures.skillMenuButton).apply { setSize(PRIZE_SIZE, PRIZE_SIZE) }
    }
  }

  /**
   * Any prize with no item, gold or coin is described as the attack buff. applyPrize uses the same
   * test.
   */
  private fun Gift.asPrize() = if (isItemGift || gold > 0 || coin > 0) {
    toString()
  } else {
    "+25% Attack for 10 minutes"
  }

  private fun applyPrize(response: PostWheelSpinResponse) {
    if (response.prize.isItemGift || response.prize.gold > 0 || response.prize.coin > 0) {
      GlobalState.applyGift(response.prize, response.equipmentId, null, null)
      refreshCurrency()
    } else {
      GlobalState.applySkillDuration(Skill.WHEEL_BUFF)
    }
  }

  /**
   * Prize types are shuffled and paired with the ring positions. zip drops whatever has no
   * partner. toMap keeps this order, so the map's order is the walk around the ring.
   */
  private fun createWheel() = WheelSpinPrizeType.entries.shuffled().zip(createPositions()).map {
    it.first to createWheelActor(wheelTextures[it.first]).apply { setPosition(it.second.x, it.second.y) }
  }.toMap()

  /**
   * The cell is a dark gray square with the prize texture on top. The question mark icon is used
   * when the type has no entry in wheelTextures.
   */
  private fun createWheelActor(texture: Texture?) = Stack().apply {
    setSize(PRIZE_SIZE, PRIZE_SIZE)
    add(Image(ColorTextureCache.getTexture(Color.DARK_GRAY, 1)).apply { setSize(PRIZE_SIZE, PRIZE_SIZE) })
    add(Image(texture ?: assets.questionMarkIcon).apply { setSize(PRIZE_SIZE, PRIZE_SIZE) })
  }

  /**
   * Steps of 39 (35 size plus 4 padding) from (34, 226) go up the left side, along the top, down
   * the right side and back left. This gives 1+3+3+3+2 = 12 cells. The last cell is (73, 226),
   * just right of the start, so the ring closes without a repeat.
   */
  private fun createPositions(): List<Vector2> {
    val positions = mutableListOf<Vector2>()

    val position = Vector2(34f, WHEEL_Y)

    positions += position.cpy()
    repeat(3) {
      position.add(0f, PRIZE_SIZE + PADDING)
      positions += position.cpy()
    }
    repeat(3) {
      position.add(PRIZE_SIZE + PADDING, 0f)
      positions += position.cpy()
    }
    repeat(3) {
      position.sub(0f, PRIZE_SIZE + PADDING)
      positions += position.cpy()
    }
    repeat(2) {
      position.sub(PRIZE_SIZE + PADDING, 0f)
      positions += position.cpy()
    }

    return positions
  }

  /**
   * The previous highlight is hidden before a new one is shown, so at most one is visible.
   */
  private fun setFlashBox() {
    flashBox?.hide()
    flashBox = FlashingBox(stageScreen, currentSelection.second.toBounds(), FLASH_COLOR, Float.POSITIVE_INFINITY).apply { show() }
  }

  override fun onShow() {
    wheelActorBorders.forEach(FlashingBox::show)
  }

  override fun onHide() {
    wheelActorBorders.forEach(FlashingBox::hide)
    // The active highlight is hidden as well, since it is not among the borders.
    flashBox?.hide()
  }

  override fun timePassed(delta: Float) {
    if (!isSpinning) return

    spinElapsed += delta
    spinTotalElapsed += delta

    val prizeType = result?.prizeType
    // The spin only lands once a result is in, at least 3 seconds have passed and the highlight
    // sits on the prize's cell. Before that, it keeps cycling past a matching cell.
    if (prizeType != null && spinTotalElapsed >= MIN_SPIN_TIME && prizeType == currentSelection.first) {
      // spinElapsed keeps counting from the last step, so the highlight rests on the winning cell
      // for about 2 seconds before the dialog appears.
      if (spinElapsed >= SHOW_PRIZE_DURATION) {
        isSpinning = false
        showPrize()
      }

      return
    }

    if (spinElapsed >= FLASH_DURATION) {
      // The remainder is carried over. For example, a 0.1 frame leaves 0.02 toward the next step,
      // so the stepping rate does not drift with the frame rate.
      spinElapsed -= FLASH_DURATION
      wheelSelectionIndex++

      if (wheelSelectionIndex >= wheelActors.size) wheelSelectionIndex = 0

      // Because the index is incremented before use, the first step lands on the second cell in
      // map order.
      currentSelection = wheelActors.toList()[wheelSelectionIndex]
      setFlashBox()
    }
  }

  companion object {
    private const val PADDING = 4f
    private const val PRIZE_SIZE = 35f
    private const val WHEEL_Y = 226f

    private val FLASH_COLOR = Color.GOLD
    /**
     * One step every 0.08 seconds is 12.5 steps per second, so a 3-second minimum covers about
     * three laps of twelve cells.
     */
    private const val FLASH_DURATION = 0.08f
    private const val MIN_SPIN_TIME = 3f
    private const val SHOW_PRIZE_DURATION = 2f

    /**
     * This is the texture shown on each prize type's wheel cell. Types with no entry fall back to
     * the question mark in createWheelActor.
     */
    private val wheelTextures = mapOf(
      WheelSpinPrizeType.TREAT to assets.getDescriptionTexture(ItemType.ATTACK_BUFF_POTION_30MIN_10),
      WheelSpinPrizeType.GOLD to assets.goldIcon,
      WheelSpinPrizeType.BUFF to assets.menuTextures.skillMenuButton,
      WheelSpinPrizeType.POTION to assets.getDescriptionTexture(ItemType.MP_POTION_HIGH),
      WheelSpinPrizeType.REVIVE to assets.getDescriptionTexture(ItemType.REVIVE),
      WheelSpinPrizeType.TROPHY to assets.getDescriptionTexture(ItemType.ARMORED_SKELETON_BONE),
      WheelSpinPrizeType.COIN to assets.menuTextures.coinMenuButton,
      WheelSpinPrizeType.ARMOR to assets.menuTextures.armorMenuButton,
      WheelSpinPrizeType.WEAPON to assets.menuTextures.swordMenuButton,
      WheelSpinPrizeType.HELMET to assets.menuTextures.helmetMenuButton,
      WheelSpinPrizeType.PET to assets.getDescriptionTexture(ItemType.DRAGON_PET),
      WheelSpinPrizeType.EFFECT to assets.getDescriptionTexture(ItemType.SPARKLE_EFFECT)
    )
  }
}
