/*
 * Plays the gift, send-gift and coin-shop menus through GameHarness against a stub server, and
 * checks that the server's user and the client's GlobalState end up agreeing. Each test first
 * calls play(), which logs in a doggo named Rex, enters the tower and sets the coin balance on
 * both sides. The test then taps menu pictures and top buttons and polls until the server's state,
 * and then the client's, show the result. Server state is only read and written inside
 * synchronized(harness.server.state). One test installs PayingStore as the purchase manager, and
 * stop() clears it.
 */
package com.daltevik.doggo.screens.play

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.pay.Information
import com.badlogic.gdx.pay.PurchaseManager
import com.badlogic.gdx.pay.PurchaseManagerConfig
import com.badlogic.gdx.pay.PurchaseObserver
import com.badlogic.gdx.pay.Transaction
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable
import com.daltevik.doggo.GameHarness
import com.daltevik.doggo.MainGame
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.common.api.game.definitions.doggo.DoggoType
import com.daltevik.doggo.common.api.game.definitions.gift.Gift
import com.daltevik.doggo.common.api.game.definitions.item.ItemType
import com.daltevik.doggo.common.api.game.definitions.pay.PaymentPlatform
import com.daltevik.doggo.common.api.game.models.doggo.definitions.DoggoColor
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.screens.ColorTextureCache
import com.daltevik.doggo.screens.play.PlayUi.give
import com.daltevik.doggo.screens.play.PlayUi.select
import com.daltevik.doggo.screens.play.PlayUi.tap
import com.daltevik.doggo.screens.play.PlayUi.waitForText
import com.daltevik.doggo.stubserver.StubUser
import com.daltevik.doggo.stubserver.addItem
import com.daltevik.doggo.stubserver.giftExpiration
import com.daltevik.doggo.stubserver.newDoggo
import com.daltevik.doggo.views.StageScreen
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class GiftCoinJobsTest {
    private val harness = GameHarness()

    @After
    fun stop() {
        // Cleared before stopping so that a store set by one test is not left on MainGame for the
        // next.
        MainGame.doggoPurchaseManager = null
        harness.stop()
    }

    /**
     * single() fails unless the stub server holds exactly one user.
     */
    private fun user(): StubUser = synchronized(harness.server.state) { harness.server.state.users.values.single() }

    private fun coins() = harness.onGame { GlobalState.user.doggoCoin }

    private fun play(coins: Long = 0) {
        harness.createPlayer("Rex")
        harness.enterTower()
        // Coins are set on the server and separately in GlobalState.user, so both sides start from
        // the same balance.
        synchronized(harness.server.state) { user().coins = coins }
        harness.onGame { GlobalState.user = GlobalState.user.copy(doggoCoin = coins) }
    }

    /** Puts gifts in the server's gift box; the gift list's Refresh fetches them. */
    private fun mail(vararg gifts: Gift) = synchronized(harness.server.state) {
        // The box is keyed by the lowercased doggo name; each gift gets the sender "Santa" and an
        // expiration from giftExpiration().
        user().giftBox("rex") += gifts.map { it.copy(fromDisplayName = "Santa", expiration = giftExpiration()) }
    }

    private fun openGifts() {
        harness.tap { assets.menuTextures.giftMenuButton }
        harness.pressTop("Refresh")
        // The Refresh fetch is done once the StageScreen stops loading.
        harness.waitUntil("the gifts") { !(harness.screen as StageScreen).isLoading() }
    }

    /** The count on the gift icon's red badge, if one shows. */
    private fun badge() = harness.actors().filterIsInstance<Label>().firstOrNull {
        // A badge is a label on the stage whose background texture is the very instance cached for
        // red; the result is null when none shows.
        it.stage != null && (it.style.background as? TextureRegionDrawable)?.region?.texture === harness.onGame { ColorTextureCache.getTexture(Color.RED) }
    }?.text?.toString()

    /**
     * Polls check under the server lock until it holds.
     */
    private fun server(check: () -> Boolean) = harness.waitUntil("the server") { synchronized(harness.server.state) { check() } }

    @Test
    fun theGiftIconShowsWhatIsWaiting() {
        play()
        // Right after login the only gift is a 100-gold login bonus, so the badge reads 1.
        harness.waitUntil("the login bonus on the gift icon") { badge() == "1" && GlobalState.gifts.single().gold == 100L }
        mail(Gift("g2", coin = 5))
        openGifts()
        harness.assertSoon(listOf("100 Gold", "5 Coins")) { harness.rows() }
        harness.pressTop("Back")
        // The login bonus plus the mailed coin gift gives 2.
        harness.waitUntil("two on the gift icon") { badge() == "2" }
    }

    @Test
    fun receiveOneGiftThenAll() {
        play()
        mail(Gift("g2", coin = 7), Gift("g3", ItemType.HP_POTION_LOW, 3), Gift("g4", ItemType.BROKEN_SWORD, 1))
        openGifts()
        harness.select("100 Gold")
        harness.pressTop("Receive")
        // Receiving only the gold leaves three of the four gifts in the box.
        server { harness.serverDoggo().gold == 100L && user().giftBox("rex").size == 3 }
        harness.assertSoon(100L) { GlobalState.doggo.gold }
        harness.pressTop("Receive All")
        server { user().giftBox("rex").isEmpty() }
        // After Receive All, the coins and both bags in GlobalState must match the server's.
        harness.assertSoon(Triple(7L, harness.serverDoggo().useItems, harness.serverDoggo().weapons)) { Triple(coins(), GlobalState.doggo.useItems, GlobalState.doggo.weapons) }
        assertEquals(7L, user().coins)
        harness.waitUntil("no gifts left in the game") { GlobalState.gifts.isEmpty() }
        harness.pressTop("Back")
        harness.waitUntil("no badge on the gift icon") { badge() == null }
    }

    @Test
    fun deleteAGift() {
        play()
        openGifts()
        harness.select("100 Gold")
        harness.pressTop("Delete")
        harness.pressTop("Yes")
        server { user().giftBox("rex").isEmpty() }
        harness.waitUntil("no gifts left in the game") { GlobalState.gifts.isEmpty() }
        assertEquals(0L, harness.serverDoggo().gold)
    }

    private fun secondDoggo() {
        // Max is added on both sides so the Send Gift picker lists "Max Lvl:1".
        val max = newDoggo("Max", DoggoType.HUSKY, DoggoColor.BLACK)
        synchronized(harness.server.state) { user().doggos += max }
        harness.onGame { GlobalState.user = GlobalState.user.copy(doggos = GlobalState.user.doggos + max) }
    }

    @Test
    fun sendAnItemAndGoldToAnotherDoggo() {
        play()
        secondDoggo()
        // Before sending, Rex holds five blue potions, a sword with id "s" and 300 gold.
        harness.give { it.addItem(ItemType.HP_POTION_LOW, 5).addItem(ItemType.BROKEN_SWORD, 1, "s").copy(gold = 300) }
        harness.tap { assets.menuTextures.giftMenuButton }
        harness.pressTop("Send Gift")
        harness.pressTop("Item")
        harness.pressTop("Max Lvl:1")
        harness.select("5 Blue Potion")
        harness.pressTop("Gift")
        harness.type("2")
        harness.pressTop("OK")
        // Sending 2 of 5 potions puts one gift in Max's box and leaves 3 with Rex, checked on the
        // server and then on the client.
        server { user().giftBox("max").singleOrNull()?.toString() == "2 x Blue Potion" }
        assertEquals(3, harness.serverDoggo().useItems.single().amount)
        harness.assertSoon(3) { GlobalState.doggo.useItems.single().amount }
        harness.pressTop("Send Gift")
        harness.pressTop("Item")
        harness.pressTop("Max Lvl:1")
        harness.tap { assets.menuTextures.swordMenuButton }
        harness.select("Broken Sword")
        harness.pressTop("Gift")
        server { user().giftBox("max").any { it.equipmentId == "s" } }
        harness.waitUntil("the sword gone on both sides") { harness.serverDoggo().weapons.isEmpty() && GlobalState.doggo.weapons.isEmpty() }
        harness.pressTop("Send Gift")
        harness.pressTop("Gold")
        harness.pressTop("Max Lvl:1")
        harness.type("120")
        harness.pressTop("OK")
        server { user().giftBox("max").any { it.gold == 120L && it.fromDisplayName == "Rex" } }
        // 300 gold minus the 120 sent leaves 180.
        assertEquals(180L, harness.serverDoggo().gold)
        harness.assertSoon(180L) { GlobalState.doggo.gold }
    }

    @Test
    fun buyFromEachTabOfTheCoinShop() {
        play(coins = 5000)
        // Index 0 taps the first coin-button picture, while tap's default of -1 picks the last.
        harness.tap(0) { assets.menuTextures.coinMenuButton }
        val bought = listOf(
            assets.menuTextures.swordMenuButton to ItemType.FLAME_SWORD, assets.menuTextures.helmetMenuButton to ItemType.FLAME_HELMET,
            assets.menuTextures.armorMenuButton to ItemType.FLAME_ARMOR, assets.menuTextures.collarMenuButton to ItemType.SPARKLE_EFFECT,
            assets.menuTextures.potionMenuButton to ItemType.REVIVE)
        for ((tab, type) in bought) {
            harness.tap { tab }
            harness.select(type.display)
            harness.pressTop("Buy")
            harness.waitForText("Success!")
            harness.pressTop("OK")
        }
        // This assertion prices the five purchases at three of 500, one of 800 and one of 100:
        // 5000 - 1500 - 800 - 100 = 2600.
        assertEquals(5000L - 500 * 3 - 800 - 100, coins())
        assertEquals(coins(), user().coins)
        // Weapons, armors and use items are merged so the owned types can be compared as one set
        // with the five bought types.
        val owned = harness.serverDoggo().run { (weapons + armors).map { it.type } + useItems.map { it.type } }
        assertEquals(bought.map { it.second }.toSet(), owned.toSet())
        assertEquals(harness.serverDoggo().armors, harness.doggo().armors)
    }

    @Test
    fun buyBagSpace() {
        play(coins = 200)
        harness.tap(0) { assets.menuTextures.coinMenuButton }
        harness.tap { assets.menuTextures.bagMenuButton }
        harness.select("Use Bag Storage")
        harness.pressTop("Buy")
        harness.waitForText("Success!")
        // 200 coins minus 150 for the storage leaves 50, and the use bag grows to 20 slots on both
        // sides.
        assertEquals(50L, coins())
        assertEquals(50L, user().coins)
        assertEquals(20, harness.doggo().maxUseItems)
        assertEquals(20, harness.serverDoggo().maxUseItems)
    }

    /** A store that pays every purchase at once. */
    private class PayingStore : PurchaseManager {
        /**
         * Set by install and used by purchase, so install must come first; calling purchase before
         * it throws on the uninitialized lateinit.
         */
        private lateinit var observer: PurchaseObserver
        override fun storeName() = PurchaseManagerConfig.STORE_NAME_ANDROID_GOOGLE
        override fun install(observer: PurchaseObserver, config: PurchaseManagerConfig, autoFetchInformation: Boolean) {
            this.observer = observer
            // Install reports success at once.
            observer.handleInstall()
        }
        override fun installed() = true
        override fun dispose() {}
        override fun purchaseRestore() {}
        /**
         * Each product's price label reads "pay " plus its identifier, which is the button text
         * the purchase test presses.
         */
        override fun getInformation(identifier: String): Information = Information.newBuilder().localPricing("pay $identifier").build()
        /**
         * Every purchase succeeds right away, with a transaction for the requested identifier and
         * a fixed order id.
         */
        override fun purchase(identifier: String) = observer.handlePurchase(Transaction().apply { setIdentifier(identifier); setOrderId("order-1") })
    }

    @Test
    fun aPaidCoinPurchaseCreditsTheCoins() {
        play()
        // Set on the game thread so the coin purchase list uses this store.
        harness.onGame { harness.game.setPurchaseManager(PayingStore(), PaymentPlatform.GOOGLE) }
        harness.tap { assets.menuTextures.bagMenuButton }
        // The balance button reads "0 Coins" here and leads to the coin purchase list.
        harness.pressTop("0 Coins")
        harness.pressTop("pay doggotower.coins550")
        harness.waitForText("Success!")
        // The doggotower.coins550 product credits 550 coins on both sides.
        assertEquals(550L, coins())
        assertEquals(550L, user().coins)
    }

    @Test
    fun takeTheFreeCoinsOncePerTimer() {
        play()
        harness.tap(0) { assets.menuTextures.coinMenuButton }
        harness.pressTop("0 Coins")
        // The free coins can be taken once. Afterwards the balance button reads "5 Coins" and the
        // free offer is no longer listed.
        harness.pressTop("5 Free Coins!")
        server { user().coins == 5L }
        harness.assertSoon(5L) { coins() }
        harness.pressTop("Back")
        harness.pressTop("5 Coins")
        assertTrue("5 Free Coins!" !in harness.texts())
    }

    @Test
    fun giftsThatDoNotFitStayInTheBox() {
        play()
        // The use bag has room for one item and already holds a blue potion, so the mailed amber
        // potions cannot fit.
        harness.give { it.addItem(ItemType.HP_POTION_LOW, 1).copy(maxUseItems = 1) }
        mail(Gift("g2", ItemType.MP_POTION_LOW, 2))
        openGifts()
        harness.select("2 x Amber Potion")
        harness.pressTop("Receive")
        harness.waitForText("Not enough space in Use bag. Buy more room?")
        // Refusing the offer to buy room leaves the gift unreceived.
        harness.pressTop("No")
        harness.pressTop("Receive All")
        // Receive All takes the 100-gold login bonus but keeps g2 in the box.
        server { user().giftBox("rex").map { it.id } == listOf("g2") && harness.serverDoggo().gold == 100L }
        harness.assertSoon(listOf("g2") to 100L) { GlobalState.gifts.map { it.id } to GlobalState.doggo.gold }
        assertEquals(listOf(ItemType.HP_POTION_LOW), harness.doggo().useItems.map { it.type })
    }

    @Test
    fun theShopRefusesWithoutCoinsOrRoom() {
        // 120 coins and a full one-slot weapon bag holding sword "s".
        play(coins = 120)
        harness.give { it.addItem(ItemType.BROKEN_SWORD, 1, "s").copy(maxWeaponItems = 1) }
        harness.tap(0) { assets.menuTextures.coinMenuButton }
        harness.select("Flame Sword")
        harness.pressTop("Buy")
        // The Flame Sword costs more than the 120 coins held.
        harness.waitForText("Not enough coins.")
        harness.pressTop("OK")
        harness.select("Invisible Weapon")
        harness.pressTop("Buy")
        // For Invisible Weapon the refusal is about room, and Yes leads on to the storage offer,
        // which is also too dear.
        harness.waitForText("Not enough space in Weapon bag. Buy more room?")
        harness.pressTop("Yes")
        harness.select("Weapon Bag Storage")
        harness.pressTop("Buy")
        harness.waitForText("Not enough coins.")
        // None of the refusals changes the coins or the weapon bag on either side.
        assertEquals(120L, coins())
        assertEquals(120L, user().coins)
        assertEquals(listOf("s"), harness.serverDoggo().weapons.map { it.id })
    }
}
