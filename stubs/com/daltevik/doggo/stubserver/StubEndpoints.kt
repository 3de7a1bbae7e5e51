/*
 * Stand-in for the game's backend server (not part of this project): its HTTP endpoints. Each path is
 * /<DoggoService basePath>/<path the client posts to>; each answer is computed from the request and
 * the in-memory state (StubState.kt). Only the bookkeeping the client's jobs need, no more game rules.
 */
package com.daltevik.doggo.stubserver

import com.daltevik.doggo.common.api.game.definitions.battle.Difficulty
import com.daltevik.doggo.common.api.game.definitions.battle.EnemyType
import com.daltevik.doggo.common.api.game.definitions.battle.enemyUnlocksTower
import com.daltevik.doggo.common.api.game.definitions.bernard.bernardPrices
import com.daltevik.doggo.common.api.game.definitions.bernard.bernardSellPrices
import com.daltevik.doggo.common.api.game.definitions.doggo.Doggo
import com.daltevik.doggo.common.api.game.definitions.doggo.getBaseHp
import com.daltevik.doggo.common.api.game.definitions.doggo.getBaseMp
import com.daltevik.doggo.common.api.game.definitions.doggo.increaseNumDoggoPrice
import com.daltevik.doggo.common.api.game.definitions.doggoFromUserDoggoName
import com.daltevik.doggo.common.api.game.definitions.gift.Gift
import com.daltevik.doggo.common.api.game.definitions.item.Equipment
import com.daltevik.doggo.common.api.game.definitions.item.Item
import com.daltevik.doggo.common.api.game.definitions.item.ItemCategory
import com.daltevik.doggo.common.api.game.definitions.item.ItemType
import com.daltevik.doggo.common.api.game.definitions.item.Stat
import com.daltevik.doggo.common.api.game.definitions.item.scrollToUpgradeType
import com.daltevik.doggo.common.api.game.definitions.maya.enemyToMisc
import com.daltevik.doggo.common.api.game.definitions.maya.getAmount
import com.daltevik.doggo.common.api.game.definitions.multiplayer.Lobby
import com.daltevik.doggo.common.api.game.definitions.pet.Pet
import com.daltevik.doggo.common.api.game.definitions.settings.QuickSlot
import com.daltevik.doggo.common.api.game.definitions.shop.BagType
import com.daltevik.doggo.common.api.game.definitions.shop.bagPrice
import com.daltevik.doggo.common.api.game.definitions.shop.shopPrice
import com.daltevik.doggo.common.api.game.definitions.title.EnemyDefeatedTitle
import com.daltevik.doggo.common.api.game.definitions.title.effects
import com.daltevik.doggo.common.api.game.definitions.toUserDoggoName
import com.daltevik.doggo.common.api.game.definitions.usernameFromUserDoggoName
import com.daltevik.doggo.common.api.game.models.battle.PostEnemyDefeatedRequestv2
import com.daltevik.doggo.common.api.game.models.battle.PostEnemyDefeatedResponse
import com.daltevik.doggo.common.api.game.models.bernard.PostBernardPurchaseRequest
import com.daltevik.doggo.common.api.game.models.bernard.PostBernardPurchaseResponse
import com.daltevik.doggo.common.api.game.models.bernard.PostBernardSellRequest
import com.daltevik.doggo.common.api.game.models.chest.PostChestRequest
import com.daltevik.doggo.common.api.game.models.doggo.PostCreateDoggoRequest
import com.daltevik.doggo.common.api.game.models.doggo.PostDeleteDoggoRequest
import com.daltevik.doggo.common.api.game.models.doggo.PostIncreaseMaxDoggosRequest
import com.daltevik.doggo.common.api.game.models.doggo.PostLoginBonusRequest
import com.daltevik.doggo.common.api.game.models.doggo.PostLoginBonusResponse
import com.daltevik.doggo.common.api.game.models.doggo.definitions.DefaultDoggoColor
import com.daltevik.doggo.common.api.game.models.encounter.dig.PostDigRequest
import com.daltevik.doggo.common.api.game.models.encounter.dig.PostDigResponse
import com.daltevik.doggo.common.api.game.models.encounter.sapling.PostHarvestSaplingRequest
import com.daltevik.doggo.common.api.game.models.encounter.sapling.PostHarvestSaplingResponse
import com.daltevik.doggo.common.api.game.models.encounter.sapling.PostUpdateSaplingRequest
import com.daltevik.doggo.common.api.game.models.encounter.sapling.SaplingProgress
import com.daltevik.doggo.common.api.game.models.encounter.wheel.PostWheelSpinRequest
import com.daltevik.doggo.common.api.game.models.encounter.wheel.PostWheelSpinResponse
import com.daltevik.doggo.common.api.game.models.encounter.wheel.WheelSpinConsts
import com.daltevik.doggo.common.api.game.models.encounter.wheel.WheelSpinPrizeType
import com.daltevik.doggo.common.api.game.models.encounter.wheel.WheelSpinType
import com.daltevik.doggo.common.api.game.models.equip.PostDeleteEquipRequest
import com.daltevik.doggo.common.api.game.models.equip.PostEquipRequest
import com.daltevik.doggo.common.api.game.models.event.PostEventTradeRequest
import com.daltevik.doggo.common.api.game.models.fishing.PostFishingCaughtRequest
import com.daltevik.doggo.common.api.game.models.fishing.PostFishingCaughtResponse
import com.daltevik.doggo.common.api.game.models.fishing.PostFishingUpgradeRequest
import com.daltevik.doggo.common.api.game.models.generic.PostCoinUseRequest
import com.daltevik.doggo.common.api.game.models.generic.PostGoldUseRequest
import com.daltevik.doggo.common.api.game.models.generic.PostItemGetRequest
import com.daltevik.doggo.common.api.game.models.generic.PostItemGetResponse
import com.daltevik.doggo.common.api.game.models.gift.PostCheckGiftsRequest
import com.daltevik.doggo.common.api.game.models.gift.PostCheckGiftsResponse
import com.daltevik.doggo.common.api.game.models.gift.PostDeleteGiftRequest
import com.daltevik.doggo.common.api.game.models.gift.PostReceiveGiftRequestv2
import com.daltevik.doggo.common.api.game.models.gift.PostReceiveGiftResponse
import com.daltevik.doggo.common.api.game.models.gift.PostReceiveGiftResponsev2
import com.daltevik.doggo.common.api.game.models.gift.PostSendGiftRequest
import com.daltevik.doggo.common.api.game.models.item.PostConsumeItemRequest
import com.daltevik.doggo.common.api.game.models.item.PostOneUpgradeOrbRequest
import com.daltevik.doggo.common.api.game.models.item.PostQuickSlotRequest
import com.daltevik.doggo.common.api.game.models.item.PostResetOrbRequest
import com.daltevik.doggo.common.api.game.models.item.PostUseScrollRequest
import com.daltevik.doggo.common.api.game.models.item.PostUseScrollResponse
import com.daltevik.doggo.common.api.game.models.maya.PostMayaTradeRequest
import com.daltevik.doggo.common.api.game.models.maya.PostMayaTradeResponse
import com.daltevik.doggo.common.api.game.models.multiplayer.PostLobbyGetRequest
import com.daltevik.doggo.common.api.game.models.multiplayer.PostLobbyGetResponse
import com.daltevik.doggo.common.api.game.models.pay.PostCoinsPurchasedRequest
import com.daltevik.doggo.common.api.game.models.pet.PostPetStepsRequest
import com.daltevik.doggo.common.api.game.models.profiler.PostProfilerRequest
import com.daltevik.doggo.common.api.game.models.pvp.MatchmakingRankShift
import com.daltevik.doggo.common.api.game.models.pvp.PostFightResultRequest
import com.daltevik.doggo.common.api.game.models.pvp.PostFightResultResponse
import com.daltevik.doggo.common.api.game.models.pvp.PostGetLeaderboardsRequest
import com.daltevik.doggo.common.api.game.models.pvp.PostGetLeaderboardsResponse
import com.daltevik.doggo.common.api.game.models.pvp.PostRefreshOpponentsRequest
import com.daltevik.doggo.common.api.game.models.pvp.PostRefreshOpponentsResponse
import com.daltevik.doggo.common.api.game.models.pvp.PostSetSkillsRequest
import com.daltevik.doggo.common.api.game.models.pvp.PvpConsts
import com.daltevik.doggo.common.api.game.models.pvp.PvpDoggo
import com.daltevik.doggo.common.api.game.models.quest.PostQuestCompleteRequest
import com.daltevik.doggo.common.api.game.models.quest.PostQuestCompleteResponse
import com.daltevik.doggo.common.api.game.models.quest.PostQuestStartRequest
import com.daltevik.doggo.common.api.game.models.shop.PostBagPurchaseRequest
import com.daltevik.doggo.common.api.game.models.shop.PostCoinShopBuyAndUseRequest
import com.daltevik.doggo.common.api.game.models.shop.PostCoinShopItemPurchaseRequest
import com.daltevik.doggo.common.api.game.models.shop.PostCoinShopItemPurchaseResponse
import com.daltevik.doggo.common.api.game.models.title.PostActiveTitleRequest
import com.daltevik.doggo.common.api.game.models.title.PostTitleProgressRequest
import com.daltevik.doggo.common.api.game.models.trade.PostGenericTradeRequest
import com.daltevik.doggo.common.api.game.models.trade.PostGenericTradeResponse
import com.daltevik.doggo.common.api.game.models.user.*
import com.daltevik.doggo.common.api.game.models.version.PostVersionRequest
import com.daltevik.doggo.common.api.game.models.version.PostVersionResponse
import com.daltevik.doggo.common.api.game.models.warmer.PostNetworkWarmerRequest
import com.daltevik.doggo.common.api.game.websockets.models.common.DoggoVisuals
import com.daltevik.doggo.common.api.game.websockets.models.common.Stats
import kotlin.math.abs

private fun now() = System.currentTimeMillis()

fun StubServer.addEndpoints() {
    addUserEndpoints()
    addItemEndpoints()
    addPlayEndpoints()
    addSocialEndpoints()
}

private fun StubServer.addUserEndpoints() {
    postData<PostVersionRequest>("base/version") { PostVersionResponse(state.minBuildNumber, state.minVersionString, state.inMaintenance) }
    post<PostNetworkWarmerRequest>("warmer/warmer/tower") { state.warmerCalls++ }
    post<PostProfilerRequest>("base/profile/tower") {}
    post<PostCreateUserRequest>("base/user/create") { req ->
        if (state.user(req.username) != null) fail(usernameAlreadyExistsErrorMessage)
        state.checkEmailFree(req.email)
        val user = StubUser(req.username, req.password, req.email, req.email == null)
        req.createDoggo?.let { user.createDoggo(it) }
        req.email?.let { user.verificationCode = state.mailCode(it, "e-mail verification", 24 * 60) }
        state.users[req.username.lowercase()] = user
    }
    postData<PostLoginRequest>("base/user/login") { req ->
        val user = state.user(req.username) ?: fail(noUsernameErrorMessage)
        if (user.password != req.password) fail(incorrectPasswordErrorMessage)
        PostLoginResponse(user.authToken, user.doggos.toList(), user.coins, user.maxDoggos, user.email != null,
            user.emailVerified, state.eventsActive.toMap(), user.isGeneratedUser, user.username)
    }
    post<PostClaimUserRequest>("base/user/claim") { req ->
        val user = user
        if (state.user(req.newUsername).let { it != null && it != user }) fail(usernameAlreadyExistsErrorMessage)
        val newEmail = req.email?.takeIf { it != user.email }
        state.checkEmailFree(newEmail)
        state.users.remove(user.username.lowercase())
        user.formerNames += user.username
        user.username = req.newUsername
        state.users[req.newUsername.lowercase()] = user
        user.password = req.password
        user.isGeneratedUser = false
        newEmail?.let {
            user.email = it
            user.emailVerified = false
            user.verificationCode = state.mailCode(it, "e-mail verification", 24 * 60)
        }
    }
    post<PostVerifyEmailRequest>("base/email/verify") { req ->
        val user = user
        val code = user.verificationCode
        if (code == null || !code.code.equals(req.verificationCode, true)) fail(incorrectEmailVerificationCodeErrorMessage)
        if (code.expires < now()) {
            user.verificationCode = state.mailCode(user.email, "e-mail verification", 24 * 60)
            fail(emailVerificationCodeExpiredErrorMessage)
        }
        user.emailVerified = true
        user.verificationCode = null
    }
    post<PostCreatePasswordResetCodeRequest>("base/passwordcode/create") { req ->
        val user = state.user(req.username) ?: fail(noUsernameErrorMessage)
        if (user.email == null || !user.emailVerified) fail(emailNotVerifiedErrorMessage)
        if ((user.resetCode?.expires ?: 0) > now()) fail(passwordResetCodeNotExpiredErrorMessage)
        user.resetCode = state.mailCode(user.email, "password reset", 15)
    }
    post<PostCheckPasswordResetCodeRequest>("base/passwordcode/check") { req -> state.checkResetCode(req.username, req.resetCode) }
    post<PostResetPasswordRequest>("base/password/reset") { req ->
        val user = state.checkResetCode(req.username, req.resetCode)
        user.password = req.password
        user.resetCode = null
    }
    post<PostDeleteUserCodeRequest>("base/user/deletecode") {
        val user = user
        user.deletionCode = if (user.emailVerified) state.mailCode(user.email, "account deletion", 15).code else "DELETE"
    }
    post<PostDeleteUserRequest>("base/user/delete") { req ->
        val user = user
        val expected = if (user.emailVerified) user.deletionCode else "DELETE"
        if (expected == null || !expected.equals(req.code, true)) fail(deleteUserCodeIncorrectCode)
        state.users.remove(user.username.lowercase())
    }
    post<PostCreateDoggoRequest>("base/doggo/create") { req -> user.createDoggo(req) }
    post<PostDeleteDoggoRequest>("base/doggo/delete") { req ->
        val user = user
        user.doggos.remove(user.doggo(req.doggoName))
        user.gifts.remove(req.doggoName)
    }
    postData<PostLoginBonusRequest>("base/doggo/loginbonus") { req ->
        val user = user
        if (!user.doggo(req.doggoName).hasDaily) fail("login bonus already collected")
        val day = (user.bonusDays[req.doggoName] ?: 0) + 1
        user.bonusDays[req.doggoName] = day
        user.edit(req.doggoName) { it.copy(hasDaily = false) }
        val today = bonusGift(day)
        user.giftBox(req.doggoName) += today
        PostLoginBonusResponse(today, bonusGift(day + 1))
    }
    post<PostIncreaseMaxDoggosRequest>("base/doggo/increase") { req ->
        val user = user
        user.changeCoins(-increaseNumDoggoPrice * req.increaseBy)
        user.maxDoggos += req.increaseBy
    }
}

/** The daily login bonus: gold growing over a week of days, then again from the start. */
private fun bonusGift(day: Int) = Gift(newId(), gold = 100L * ((day - 1) % 7 + 1), fromDisplayName = "Daily Bonus",
    expiration = giftExpiration(), message = "Login bonus, day $day")

private fun StubState.checkEmailFree(email: String?) {
    if (email != null && users.values.any { it.email.equals(email, true) }) fail(emailAlreadyInUseErrorMessage)
}

private fun StubState.checkResetCode(username: String, resetCode: String): StubUser {
    val user = user(username) ?: fail(noUsernameErrorMessage)
    val code = user.resetCode
    if (code == null || !code.code.equals(resetCode, true)) fail(incorrectPasswordResetCodeErrorMessage)
    if (code.expires < now()) fail(expiredPasswordResetCodeErrorMessage)
    return user
}

private fun StubUser.createDoggo(req: PostCreateDoggoRequest) {
    if (doggos.size >= maxDoggos) fail("doggo limit reached")
    if (doggos.any { it.doggoName == req.displayName.lowercase() }) fail("doggo already exists")
    doggos += newDoggo(req.displayName, req.type, req.color ?: DefaultDoggoColor[req.type])
}

private fun StubServer.addItemEndpoints() {
    post<PostEquipRequest>("base/item/equipment/equip") { req ->
        user.edit(req.doggoName) { d ->
            req.equipmentId?.let { d.equipable(it) }
            d.copy(equippedIds = d.equippedIds - setOfNotNull(req.unequipId, req.equipmentId) + listOfNotNull(req.equipmentId))
        }
    }
    post<PostDeleteEquipRequest>("base/item/equipment/delete") { req -> user.edit(req.doggoName) { it.removeEquipable(req.equipmentId) } }
    post<PostConsumeItemRequest>("base/item/use/consume") { req ->
        // currentAmount is the stack before this use as the client saw it, so an earlier use it folded away still counts
        user.edit(req.doggoName) { d ->
            val before = minOf(req.currentAmount ?: Int.MAX_VALUE, d.count(req.itemType))
            if (before < req.amount) fail("not enough ${req.itemType.name}")
            d.removeItem(req.itemType, d.count(req.itemType)).addItem(req.itemType, before - req.amount)
        }
    }
    postData<PostUseScrollRequest>("base/item/use/scroll") { req ->
        var applied = false
        user.edit(req.doggoName) { d ->
            val equipment = d.equipable(req.equipmentId) as? Equipment ?: fail("not upgradable")
            if (equipment.upgradesLeft <= 0) fail("no upgrades left")
            val rest = d.removeItem(req.scrollType, 1)
            // the scroll's name ends with its chance of success, e.g. UPGRADE_WEAPON_ATTACK_70
            applied = state.random.nextInt(100) < (req.scrollType.name.substringAfterLast('_').toIntOrNull() ?: 100)
            val (stat, value) = scrollToUpgradeType(req.scrollType)
            rest.replaceEquipment(equipment.copy(
                upgrades = if (applied) equipment.upgrades + (stat to (equipment.upgrades[stat] ?: 0) + value) else equipment.upgrades,
                upgradesLeft = equipment.upgradesLeft - 1,
                upgradesSuccessful = equipment.upgradesSuccessful + if (applied) 1 else 0))
        }
        PostUseScrollResponse(applied)
    }
    post<PostOneUpgradeOrbRequest>("base/item/use/oneupgradeorb") { req ->
        user.edit(req.doggoName) { d ->
            val equipment = d.equipable(req.equipmentId) as? Equipment ?: fail("not upgradable")
            d.removeItem(ItemType.RESET_ONE_UPGRADE, 1).replaceEquipment(equipment.copy(upgradesLeft = equipment.upgradesLeft + 1))
        }
    }
    post<PostResetOrbRequest>("base/item/use/resetorb") { req ->
        user.edit(req.doggoName) { d ->
            val equipment = d.equipable(req.equipmentId) as? Equipment ?: fail("not upgradable")
            d.removeItem(ItemType.RESET_ALL_UPGRADES, 1)
                .replaceEquipment(equipment.copy(upgrades = mapOf(), upgradesLeft = 10, upgradesSuccessful = 0))
        }
    }
    post<PostQuickSlotRequest>("base/item/quickslot") { req ->
        user.edit(req.doggoName) {
            it.copy(quickSlots = if (req.itemType == null && req.skill == null) it.quickSlots - req.index
            else it.quickSlots + (req.index to QuickSlot(req.itemType, req.skill)))
        }
    }
    postData<PostCoinShopItemPurchaseRequest>("base/shop/coin/purchase") { req ->
        val user = user
        user.doggo(req.doggoName)
        user.changeCoins(-shopPrice(req.itemType))
        val id = if (req.itemType.isEquipable) newId() else null
        user.edit(req.doggoName) { it.addItem(req.itemType, 1, id) }
        PostCoinShopItemPurchaseResponse(id)
    }
    post<PostCoinShopBuyAndUseRequest>("base/shop/coin/buyanduse") { req -> user.changeCoins(-shopPrice(req.itemType)) }
    post<PostBagPurchaseRequest>("base/shop/bag/purchase") { req ->
        val user = user
        user.doggo(req.doggoName)
        user.changeCoins(-bagPrice)
        user.edit(req.doggoName) {
            when (req.bagType) {
                BagType.USE -> it.copy(maxUseItems = it.maxUseItems + 10)
                BagType.WEAPON -> it.copy(maxWeaponItems = it.maxWeaponItems + 10)
                BagType.ARMOR -> it.copy(maxArmorItems = it.maxArmorItems + 10)
                BagType.MISC -> it.copy(maxMiscItems = it.maxMiscItems + 10)
            }
        }
    }
    post<PostCoinsPurchasedRequest>("base/coins/purchased") { req -> user.coins += req.product.amount }
    postData<PostBernardPurchaseRequest>("base/bernard/purchase") { req ->
        val id = if (req.itemType.isEquipable) newId() else null
        user.edit(req.doggoName) { it.changeGold(-bernardPrices(req.itemType) * req.amount).addItem(req.itemType, req.amount, id) }
        PostBernardPurchaseResponse(id)
    }
    post<PostBernardSellRequest>("base/bernard/sell") { req ->
        user.edit(req.doggoName) { d ->
            val rest = if (req.equipmentId != null) d.removeEquipable(req.equipmentId!!) else d.removeItem(req.itemType, req.amount)
            rest.changeGold(bernardSellPrices(req.itemType) * req.amount)
        }
    }
    postData<PostMayaTradeRequest>("base/maya/trade") { req ->
        val got = req.tradeType.getItem
        val id = if (got.isEquipable) newId() else null
        user.edit(req.doggoName) { it.removeItem(req.tradeType.requiredItem, req.amount).addItem(got, req.tradeType.getAmount(req.amount), id) }
        PostMayaTradeResponse(id)
    }
    post<PostCoinUseRequest>("base/generic/coin/use") { req -> user.changeCoins(-req.coinUse) }
    post<PostGoldUseRequest>("base/generic/gold/use") { req -> user.edit(req.doggoName) { it.changeGold(-req.goldUse) } }
    postData<PostItemGetRequest>("base/generic/item/get") { req ->
        val grant = user.grant(req.doggoName, req.itemType, req.amount, "Found")
        PostItemGetResponse(grant.gift, grant.equipmentId)
    }
    post<PostEventTradeRequest>("base/v2/event/trade") { req ->
        val user = user
        val trade = req.trade
        val times = maxOf(req.repeat, 1)
        user.edit(req.doggoName) { it.removeItem(trade.required.type, trade.required.amount * times) }
        repeat(times) {
            val reward = trade.reward
            if (reward.isItemGift) user.giftBox(req.doggoName) += reward.copy(id = newId(), fromDisplayName = "Event", expiration = giftExpiration())
            else if (reward.gold > 0) user.edit(req.doggoName) { it.changeGold(reward.gold) }
            else user.changeCoins(reward.coin)
        }
    }
    postData<PostGenericTradeRequest>("encounter/trade/generic") { req ->
        val user = user
        val trade = req.trade
        user.edit(req.doggoName) { d -> trade.required.fold(d.changeGold(-trade.requiredGold)) { left, it -> left.removeItem(it.type, it.amount) } }
        val grant = user.grant(req.doggoName, trade.receive.type, trade.receive.amount, "Trade")
        PostGenericTradeResponse(grant.gift, grant.equipmentId)
    }
}

/** Battle rewards: items into the bag (equipables with new ids), the ones that don't fit into the gift box. */
private fun StubUser.reward(doggoName: String, items: List<ItemType>, experience: Long, gold: Long): PostEnemyDefeatedResponse {
    edit(doggoName) { it.gainExperience(experience).changeGold(gold) }
    val grants = items.map { it to grant(doggoName, it, 1, "Battle") }
    return PostEnemyDefeatedResponse(0, experience, gold,
        grants.filter { !it.second.gift && it.second.equipmentId == null }.map { it.first },
        grants.mapNotNull { (type, grant) -> grant.equipmentId?.let { type to it } },
        grants.filter { it.second.gift }.map { it.first })
}

private val chestItems = listOf(listOf(ItemType.HP_POTION_LOW), listOf(ItemType.HP_POTION_MEDIUM),
    listOf(ItemType.HP_POTION_HIGH), listOf(ItemType.HP_POTION_MEGA, ItemType.SILVER_RING))

private fun wheelPrize(type: WheelSpinPrizeType): Gift {
    val item = when (type) {
        WheelSpinPrizeType.TREAT -> ItemType.ATTACK_BUFF_POTION_30MIN_10
        WheelSpinPrizeType.POTION -> ItemType.MP_POTION_HIGH
        WheelSpinPrizeType.REVIVE -> ItemType.REVIVE
        WheelSpinPrizeType.TROPHY -> ItemType.ARMORED_SKELETON_BONE
        WheelSpinPrizeType.ARMOR -> ItemType.IRON_ARMOR
        WheelSpinPrizeType.WEAPON -> ItemType.IRON_SWORD
        WheelSpinPrizeType.HELMET -> ItemType.IRON_HELMET
        WheelSpinPrizeType.PET -> ItemType.DRAGON_PET
        WheelSpinPrizeType.EFFECT -> ItemType.SPARKLE_EFFECT
        else -> null
    }
    // BUFF is neither item, gold nor coin: the client makes it the wheel's attack buff
    return Gift(newId(), item, item?.let { 1 }, gold = if (type == WheelSpinPrizeType.GOLD) 1000 else 0,
        coin = if (type == WheelSpinPrizeType.COIN) 10 else 0, fromDisplayName = "Wheel", expiration = giftExpiration())
}

private fun StubServer.addPlayEndpoints() {
    postData<PostEnemyDefeatedRequestv2>("base/v2/battle/enemy/defeated") { req ->
        val user = user
        val difficulty = req.difficulty.ordinal + 1
        // experience and gold grow with the enemy type's place in EnemyType; bosses give ten times more
        fun worth(type: EnemyType) = (type.ordinal + 1L) * difficulty * if (type.isBoss) 10 else 1
        val experience = (req.enemyTypes.sumOf { worth(it) * 2 } * (req.multiplier ?: 1f)).toLong()
        val gold = req.enemyTypes.sumOf { worth(it) }
        // a boss beaten on IMPOSSIBLE unlocks the next tower, as the client notes it too
        val unlocked = if (req.difficulty == Difficulty.IMPOSSIBLE) req.enemyTypes.mapNotNull { enemyUnlocksTower[it] } else emptyList()
        user.edit(req.doggoName) { d ->
            d.copy(questInProgress = d.questInProgress.mapValues { (quest, progress) ->
                progress.mapValues { (enemy, done) -> minOf(quest.required[enemy] ?: done, done + req.enemyTypes.count { it == enemy }) }
            }, towersUnlocked = d.towersUnlocked + unlocked,
                // each defeat counts toward the enemy's titles, as the client counts them (GlobalTitleUtil.enemyDefeated)
                titles = req.enemyTypes.fold(d.titles) { t, e -> t + with(EnemyDefeatedTitle) { e.getTitles() }.associateWith { (t[it] ?: 0) + 1 } })
        }
        user.reward(req.doggoName, req.enemyTypes.mapNotNull { enemyToMisc[it] }, experience, gold)
    }
    postData<PostChestRequest>("base/chest") { req ->
        user.reward(req.doggoName, chestItems[req.chestType.ordinal], 0, 50L shl (2 * req.chestType.ordinal))
    }
    postData<PostWheelSpinRequest>("encounter/wheel") { req ->
        val user = user
        user.doggo(req.doggoName)
        when (req.type) {
            WheelSpinType.GOLD -> user.edit(req.doggoName) { it.changeGold(-WheelSpinConsts.GOLD_COST) }
            WheelSpinType.COIN -> user.changeCoins(-WheelSpinConsts.COIN_COST)
            else -> {}
        }
        val type = (WheelSpinPrizeType.entries - req.pastTypes.orEmpty().toSet()).ifEmpty { WheelSpinPrizeType.entries }.random(state.random)
        val prize = wheelPrize(type)
        if (prize.isItemGift) {
            val grant = user.grant(req.doggoName, prize.itemType!!, prize.amount!!, "Wheel")
            PostWheelSpinResponse(type, prize, !grant.gift, grant.equipmentId)
        } else {
            user.edit(req.doggoName) { it.changeGold(prize.gold) }
            user.changeCoins(prize.coin)
            PostWheelSpinResponse(type, prize, true, null)
        }
    }
    postData<PostDigRequest>("encounter/dig") { req ->
        val user = user
        user.edit(req.doggoName) { it.changeGold(req.gold) }
        user.changeCoins(req.coin)
        PostDigResponse(req.items.orEmpty().map { (type, amount) -> user.grant(req.doggoName, type, amount, "Dig").gift }.any { it })
    }
    post<PostUpdateSaplingRequest>("encounter/sapling/update") { req -> user.edit(req.doggoName) { it.copy(saplingProgress = req.progress) } }
    postData<PostHarvestSaplingRequest>("encounter/sapling/harvest") { req ->
        val user = user
        val progress = user.doggo(req.doggoName).saplingProgress
        fun Int?.ripe() = this != null && this >= 3
        val ripe = progress.run { listOf(sapling1, sapling2, sapling3, sapling4) }.count { it.ripe() }
        if (ripe == 0) fail("nothing to harvest")
        user.edit(req.doggoName) {
            it.copy(saplingProgress = progress.run {
                SaplingProgress(sapling1.takeIf { s -> !s.ripe() }, sapling2.takeIf { s -> !s.ripe() },
                    sapling3.takeIf { s -> !s.ripe() }, sapling4.takeIf { s -> !s.ripe() })
            })
        }
        val berries = Item(ItemType.STARNIGHT_BERRY, 3 * ripe)
        PostHarvestSaplingResponse(listOf(berries), user.grant(req.doggoName, berries.type, berries.amount, "Sapling").gift)
    }
    post<PostFishingUpgradeRequest>("encounter/fishing/upgrade") { req -> user.edit(req.doggoName) { it.copy(fishingLevel = req.fishingLevel) } }
    postData<PostFishingCaughtRequest>("encounter/fishing/caught") { req ->
        PostFishingCaughtResponse(user.grant(req.doggoName, req.fishType, 1, "Fishing").gift)
    }
    post<PostQuestStartRequest>("base/quest/start") { req ->
        user.edit(req.doggoName) { it.copy(questInProgress = it.questInProgress + (req.quest to req.quest.required.mapValues { 0 })) }
    }
    postData<PostQuestCompleteRequest>("base/quest/complete") { req ->
        val user = user
        val quest = req.quest
        if (quest !in user.doggo(req.doggoName).questInProgress) fail("quest not started")
        user.edit(req.doggoName) {
            it.copy(questInProgress = it.questInProgress - quest, questCompleted = it.questCompleted + quest)
                .gainExperience(quest.reward.experience).changeGold(quest.reward.gold)
        }
        val id = quest.reward.item?.let { (type, amount) ->
            (if (type.isEquipable) newId() else null).also { id -> user.edit(req.doggoName) { it.addItem(type, amount, id) } }
        }
        PostQuestCompleteResponse(id)
    }
    post<PostPetStepsRequest>("base/pet/steps") { req ->
        user.edit(req.doggoName) { d -> d.copy(pets = d.pets.map { if (it.id in d.equippedIds) it.copy(steps = it.steps + req.steps) else it }) }
    }
    post<PostActiveTitleRequest>("base/title/active") { req -> user.edit(req.doggoName) { it.copy(activeTitle = req.title) } }
    post<PostTitleProgressRequest>("base/title/progress") { req ->
        user.edit(req.doggoName) { d -> d.copy(titles = d.titles + req.titles.associateWith { (d.titles[it] ?: 0) + req.increment }) }
    }
}

/** How a doggo shows in the arena: its looks and stats as the client reckons its own (GlobalArenaUtil.playerToPvpDoggo). */
fun pvpDoggo(username: String, d: Doggo): PvpDoggo {
    val equipped = d.equipables().filter { it.id() in d.equippedIds }
    val stats = equipped.filterIsInstance<Equipment>().map { it.overallStats() }
    fun sum(stat: Stat) = stats.sumOf { it[stat] ?: 0 } +
        d.titles.filter { it.key.completion <= it.value }.map { it.key.effects() }.filter { it.first == stat }.sumOf { it.second.toInt() }
    fun visible(vararg categories: ItemCategory) =
        categories.firstNotNullOfOrNull { category -> equipped.firstOrNull { it.type().category == category }?.type() }
    val hp = getBaseHp(d.level, d.type) + sum(Stat.HP)
    val mp = getBaseMp(d.level, d.type) + sum(Stat.MP)
    val pet = equipped.filterIsInstance<Pet>().firstOrNull()
    return PvpDoggo(toUserDoggoName(username, d.doggoName),
        DoggoVisuals(d.type, d.color, d.displayName, visible(ItemCategory.HELMET_SKIN, ItemCategory.HELMET),
            visible(ItemCategory.ARMOR_SKIN, ItemCategory.ARMOR), visible(ItemCategory.WEAPON_SKIN, ItemCategory.WEAPON),
            d.level, hp, hp, d.activeTitle, pet?.type, pet?.steps),
        Stats(hp, hp, mp, mp, 1 + sum(Stat.ATTACK), 1 + sum(Stat.MAGIC), sum(Stat.DEFENSE)),
        d.arenaSkills, d.arenaRank)
}

private fun StubState.arena() = users.values.flatMap { user -> user.doggos.map { pvpDoggo(user.username, it) } }
    .sortedByDescending { it.matchmakingRank }

private fun StubServer.addSocialEndpoints() {
    postData<PostCheckGiftsRequest>("base/gift/check") { req ->
        val user = user
        user.doggo(req.doggoName)
        PostCheckGiftsResponse(user.giftBox(req.doggoName).filter { it.expiration == 0L || it.expiration > now() })
    }
    postData<PostReceiveGiftRequestv2>("base/v2/gift/receive") { req ->
        val user = user
        val box = user.giftBox(req.doggoName)
        val answers = linkedMapOf<String, PostReceiveGiftResponse?>()
        val errors = mutableListOf<String>()
        req.ids.forEach { id ->
            val gift = box.firstOrNull { it.id == id }
            try {
                answers[id] = user.receive(req.doggoName, gift ?: fail("no gift"), state)
                box.remove(gift)
            } catch (e: StubFailure) {
                errors += id
            }
        }
        PostReceiveGiftResponsev2(answers, errors)
    }
    post<PostDeleteGiftRequest>("base/gift/delete") { req ->
        val box = user.giftBox(req.doggoName)
        val gift = box.firstOrNull { it.id == req.id } ?: fail("no gift")
        box.remove(gift)
        gift.equipmentId?.let { state.giftedEquipables.remove(it) }
    }
    post<PostSendGiftRequest>("base/gift/send") { req ->
        val user = user
        val gift = req.gift
        val receiver = state.user(req.toUsername) ?: fail(noUsernameErrorMessage)
        receiver.doggo(req.toDoggoName)
        val sender = user.doggo(req.fromDoggoName)
        if (gift.isItemGift && gift.itemType!!.isEquipable) {
            val piece = sender.equipable(gift.equipmentId ?: fail("no equipment id"))
            user.edit(req.fromDoggoName) { it.removeEquipable(piece.id()) }
            state.giftedEquipables[piece.id()] = piece
        } else if (gift.isItemGift) user.edit(req.fromDoggoName) { it.removeItem(gift.itemType!!, gift.amount!!) }
        else if (gift.gold > 0) user.edit(req.fromDoggoName) { it.changeGold(-gift.gold) }
        else user.changeCoins(-gift.coin)
        receiver.giftBox(req.toDoggoName) += gift.copy(id = newId(), fromDisplayName = sender.displayName, expiration = giftExpiration())
    }
    postData<PostGetLeaderboardsRequest>("arena/leaderboards/get") { PostGetLeaderboardsResponse(state.arena().take(50)) }
    postData<PostRefreshOpponentsRequest>("arena/opponents/refresh") { req ->
        val user = user
        val me = user.doggo(req.doggoName)
        if (req.payCoin) user.changeCoins(-PvpConsts.REFRESH_COST)
        else user.edit(req.doggoName) { it.copy(arenaRefreshesLeft = maxOf(0, it.arenaRefreshesLeft - 1)) }
        val opponents = state.arena().filter { !usernameFromUserDoggoName(it.userDoggoName).equals(user.username, true) }
            .sortedBy { abs(it.matchmakingRank - me.arenaRank) }.take(5)
        PostRefreshOpponentsResponse(opponents, me.arenaRank)
    }
    post<PostSetSkillsRequest>("arena/skills/set") { req -> user.edit(req.doggoName) { it.copy(arenaSkills = req.skills) } }
    postData<PostFightResultRequest>("arena/fightresult") { req ->
        val user = user
        val me = user.doggo(req.doggoName)
        val opponentUser = state.user(usernameFromUserDoggoName(req.opponentUserDoggoName))
        val opponent = opponentUser?.doggos?.firstOrNull { it.doggoName == doggoFromUserDoggoName(req.opponentUserDoggoName) }
        val opponentRank = opponent?.arenaRank ?: me.arenaRank
        val shift = if (req.win) MatchmakingRankShift.shift(opponentRank, me.arenaRank) else -MatchmakingRankShift.shift(me.arenaRank, opponentRank)
        if (opponent != null) opponentUser.edit(opponent.doggoName) { it.copy(arenaRank = it.arenaRank - shift) }
        val after = user.edit(req.doggoName) {
            val ranked = it.copy(arenaRank = it.arenaRank + shift)
            if (req.win) ranked.gainExperience(req.winExp).changeGold(req.winGold) else ranked
        }
        if (req.win) {
            user.changeCoins(req.winCoin)
            req.winOrbType?.let { user.giftBox(req.doggoName) += Gift(newId(), it, 1, null, 0, 0, "Arena", giftExpiration(), "Arena victory") }
        }
        PostFightResultResponse(after.arenaRank)
    }
    postData<PostLobbyGetRequest>("multiplayer/multiplayer/lobby/get") { req ->
        val me = toUserDoggoName(user.username, req.doggoName)
        PostLobbyGetResponse(state.parties.values
            .filter { it.open && it.listed && it.members.size < maxPartySize && it.host.getAttachment<Member>()?.key != me }
            .map { Lobby(it.id, it.hostDisplayName, it.hostLevel) })
    }
}

/** Takes a gift out of the box into the doggo's bag, gold or coins; equipment sent by another doggo keeps its id. */
private fun StubUser.receive(doggoName: String, gift: Gift, state: StubState): PostReceiveGiftResponse {
    if (gift.isItemGift) {
        val type = gift.itemType!!
        if (!doggo(doggoName).hasSpace(type, gift.amount!!)) fail("bag full")
        val existing = gift.equipmentId?.let { state.giftedEquipables.remove(it) }
        val id = if (type.isEquipable) existing?.id() ?: newId() else null
        edit(doggoName) { it.addItem(type, gift.amount!!, id, existing) }
        return PostReceiveGiftResponse(id, existing as? Equipment, existing as? Pet)
    }
    if (gift.gold > 0) edit(doggoName) { it.changeGold(gift.gold) } else changeCoins(gift.coin)
    return PostReceiveGiftResponse(null, null, null)
}
