/*
 * Sends game actions to a backend as blocking HTTP POST calls and decodes each reply into a typed
 * Response. Every named method is a thin wrapper that fixes an endpoint path, the request and
 * response types and the header map, then hands off to the shared generic request function. Most
 * wrappers read the auth token from GlobalState at call time and send it as headers. The version,
 * password-code, password-reset and profiler calls send an empty header map. No wrapper overrides
 * the service, so every URL starts with DoggoService.BASE.
 */
package com.daltevik.bsc.api

import com.daltevik.bsc.DoggoService
import com.daltevik.doggo.common.api.Response
import com.daltevik.doggo.common.api.game.models.battle.PostEnemyDefeatedResponse
import com.daltevik.doggo.common.api.game.models.bernard.PostBernardPurchaseRequest
import com.daltevik.doggo.common.api.game.models.bernard.PostBernardPurchaseResponse
import com.daltevik.doggo.common.api.game.models.bernard.PostBernardSellRequest
import com.daltevik.doggo.common.api.game.models.chest.PostChestRequest
import com.daltevik.doggo.common.api.game.models.doggo.PostCreateDoggoRequest
import com.daltevik.doggo.common.api.game.models.doggo.PostDeleteDoggoRequest
import com.daltevik.doggo.common.api.game.models.doggo.PostIncreaseMaxDoggosRequest
import com.daltevik.doggo.common.api.game.models.equip.PostDeleteEquipRequest
import com.daltevik.doggo.common.api.game.models.equip.PostEquipRequest
import com.daltevik.doggo.common.api.game.models.gift.PostCheckGiftsRequest
import com.daltevik.doggo.common.api.game.models.gift.PostCheckGiftsResponse
import com.daltevik.doggo.common.api.game.models.gift.PostDeleteGiftRequest
import com.daltevik.doggo.common.api.game.models.gift.PostSendGiftRequest
import com.daltevik.doggo.common.api.game.models.item.PostConsumeItemRequest
import com.daltevik.doggo.common.api.game.models.item.PostOneUpgradeOrbRequest
import com.daltevik.doggo.common.api.game.models.item.PostQuickSlotRequest
import com.daltevik.doggo.common.api.game.models.item.PostResetOrbRequest
import com.daltevik.doggo.common.api.game.models.item.PostUseScrollRequest
import com.daltevik.doggo.common.api.game.models.item.PostUseScrollResponse
import com.daltevik.doggo.common.api.game.models.maya.PostMayaTradeRequest
import com.daltevik.doggo.common.api.game.models.maya.PostMayaTradeResponse
import com.daltevik.doggo.common.api.game.models.pay.PostCoinsPurchasedRequest
import com.daltevik.doggo.common.api.game.models.pet.PostPetStepsRequest
import com.daltevik.doggo.common.api.game.models.profiler.PostProfilerRequest
import com.daltevik.doggo.common.api.game.models.quest.PostQuestCompleteRequest
import com.daltevik.doggo.common.api.game.models.quest.PostQuestCompleteResponse
import com.daltevik.doggo.common.api.game.models.quest.PostQuestStartRequest
import com.daltevik.doggo.common.api.game.models.shop.PostBagPurchaseRequest
import com.daltevik.doggo.common.api.game.models.shop.PostCoinShopBuyAndUseRequest
import com.daltevik.doggo.common.api.game.models.shop.PostCoinShopItemPurchaseRequest
import com.daltevik.doggo.common.api.game.models.shop.PostCoinShopItemPurchaseResponse
import com.daltevik.doggo.common.api.game.models.user.PostCheckPasswordResetCodeRequest
import com.daltevik.doggo.common.api.game.models.user.PostCreatePasswordResetCodeRequest
import com.daltevik.doggo.common.api.game.models.user.PostDeleteUserCodeRequest
import com.daltevik.doggo.common.api.game.models.user.PostDeleteUserRequest
import com.daltevik.doggo.common.api.game.models.user.PostResetPasswordRequest
import com.daltevik.doggo.common.api.game.models.user.PostVerifyEmailRequest
import com.daltevik.doggo.common.api.game.models.version.PostVersionRequest
import com.daltevik.doggo.common.api.game.models.version.PostVersionResponse
import com.daltevik.doggo.global.GlobalState
import io.ktor.client.call.body
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import kotlinx.coroutines.runBlocking

/**
 * Singleton with no fields of its own; the only state these calls share is ktorClient and
 * GlobalState.
 */
object DoggoApi {

    /**
     * Inline with reified R and S so that Ktor's serializer sees the concrete types, including the
     * generic Response<S>, which erasure would otherwise hide. runBlocking makes each call hold
     * the calling thread until the reply is read and decoded, so using it from inside a coroutine
     * blocks that coroutine's thread. A network failure, or a body that cannot be decoded into
     * Response<S>, is rethrown from runBlocking to the caller.
     */
    inline fun <reified R, reified S> request(
        path: String,
        header: Map<String, String>,
        body: R,
        log: Boolean = true,
        service: DoggoService = DoggoService.BASE
    ) = runBlocking {
        // Logging is on by default in every wrapper; passing log = false turns it off. Only the
        // URL is printed, never the headers or the body.
        if(log) println("Api Call: ${service.url}/$path")
        // The decoded Response<S> is the last expression of the lambda, so it becomes the return
        // value of runBlocking and thus of request.
        ktorClient.post {
            // The path is joined after a single slash, so paths are given without a leading slash.
            // For example, "doggo/create" becomes "<service url>/doggo/create".
            url("${service.url}/$path")
            // Each map entry becomes one header. The empty maps passed by the unauthenticated
            // wrappers add none.
            header.forEach { (key, value) ->
                header(key, value)
            }
            // The body is serialized from type R. No content type is set here, so the client's own
            // configuration decides the wire format.
            setBody(body)
        }.body<Response<S>>()
    }

    /**
     * Authenticated wrappers build the header map from GlobalState.authToken on every call. A
     * token replaced after login is therefore used by the next request with no other change.
     */
    fun postCreateDoggo(request: PostCreateDoggoRequest, log: Boolean = true) =
        request<PostCreateDoggoRequest, Unit>("doggo/create", GlobalState.authToken.toHeader(), request, log)

    /**
     * With Unit as S, the reply carries nothing beyond what Response itself holds.
     */
    fun deleteDoggo(request: PostDeleteDoggoRequest, log: Boolean = true) =
        request<PostDeleteDoggoRequest, Unit>("doggo/delete", GlobalState.authToken.toHeader(), request, log)

    fun postConsumeUseItem(request: PostConsumeItemRequest, log: Boolean = true) =
        request<PostConsumeItemRequest, Unit>("item/use/consume", GlobalState.authToken.toHeader(), request, log)

    /**
     * Scroll use is the only item call here that decodes a payload, as PostUseScrollResponse.
     */
    fun postUseScroll(request: PostUseScrollRequest, log: Boolean = true) =
        request<PostUseScrollRequest, PostUseScrollResponse>("item/use/scroll", GlobalState.authToken.toHeader(), request, log)

    fun postEquip(request: PostEquipRequest, log: Boolean = true) =
        request<PostEquipRequest, Unit>("item/equipment/equip", GlobalState.authToken.toHeader(), request, log)

    fun deleteEquip(request: PostDeleteEquipRequest, log: Boolean = true) =
        request<PostDeleteEquipRequest, Unit>("item/equipment/delete", GlobalState.authToken.toHeader(), request, log)

    /**
     * Purchasing returns PostCoinShopItemPurchaseResponse, while buy-and-use below returns Unit.
     */
    fun postCoinShopItemPurchase(request: PostCoinShopItemPurchaseRequest, log: Boolean = true) =
        request<PostCoinShopItemPurchaseRequest, PostCoinShopItemPurchaseResponse>("shop/coin/purchase", GlobalState.authToken.toHeader(), request, log)

    fun postCoinShopItemBuyAndUse(request: PostCoinShopBuyAndUseRequest, log: Boolean = true) =
        request<PostCoinShopBuyAndUseRequest, Unit>("shop/coin/buyanduse", GlobalState.authToken.toHeader(), request, log)

    fun postQuickSlot(request: PostQuickSlotRequest, log: Boolean = true) =
        request<PostQuickSlotRequest, Unit>("item/quickslot", GlobalState.authToken.toHeader(), request, log)

    fun postBagPurchase(request: PostBagPurchaseRequest, log: Boolean = true) =
        request<PostBagPurchaseRequest, Unit>("shop/bag/purchase", GlobalState.authToken.toHeader(), request, log)

    /**
     * Buying from Bernard returns a PostBernardPurchaseResponse; selling below returns Unit.
     */
    fun postBernardPurchase(request: PostBernardPurchaseRequest, log: Boolean = true) =
        request<PostBernardPurchaseRequest, PostBernardPurchaseResponse>("bernard/purchase", GlobalState.authToken.toHeader(), request, log)

    fun postBernardSell(request: PostBernardSellRequest, log: Boolean = true) =
        request<PostBernardSellRequest, Unit>("bernard/sell", GlobalState.authToken.toHeader(), request, log)

    /**
     * The chest reply decodes into PostEnemyDefeatedResponse from the battle models. Changing that
     * type therefore changes what this endpoint expects too.
     */
    fun postChest(request: PostChestRequest, log: Boolean = true) =
        request<PostChestRequest, PostEnemyDefeatedResponse>("chest", GlobalState.authToken.toHeader(), request, log)

    fun useOneUpgradeOrb(request: PostOneUpgradeOrbRequest, log: Boolean = true) =
        request<PostOneUpgradeOrbRequest, Unit>("item/use/oneupgradeorb", GlobalState.authToken.toHeader(), request, log)

    fun useResetOrb(request: PostResetOrbRequest, log: Boolean = true) =
        request<PostResetOrbRequest, Unit>("item/use/resetorb", GlobalState.authToken.toHeader(), request, log)

    fun postCoinsPurchased(request: PostCoinsPurchasedRequest, log: Boolean = true) =
        request<PostCoinsPurchasedRequest, Unit>("coins/purchased", GlobalState.authToken.toHeader(), request, log)

    fun postIncreaseMaxDoggos(request: PostIncreaseMaxDoggosRequest, log: Boolean = true) =
        request<PostIncreaseMaxDoggosRequest, Unit>("doggo/increase", GlobalState.authToken.toHeader(), request, log)

    /**
     * The trade reply is decoded as PostMayaTradeResponse.
     */
    fun postMayaTrade(request: PostMayaTradeRequest, log: Boolean = true) =
        request<PostMayaTradeRequest, PostMayaTradeResponse>("maya/trade", GlobalState.authToken.toHeader(), request, log)

    /**
     * The version check sends an empty header map, so it does not depend on GlobalState.authToken.
     */
    fun postVersion(request: PostVersionRequest, log: Boolean = true) =
        request<PostVersionRequest, PostVersionResponse>("version", mapOf(), request, log)

    fun postPetSteps(request: PostPetStepsRequest, log: Boolean = true) =
        request<PostPetStepsRequest, Unit>("pet/steps", GlobalState.authToken.toHeader(), request, log)

    /**
     * Checking gifts is the only gift call with a payload. Deleting and sending return Unit.
     */
    fun postCheckGifts(request: PostCheckGiftsRequest, log: Boolean = true) =
        request<PostCheckGiftsRequest, PostCheckGiftsResponse>("gift/check", GlobalState.authToken.toHeader(), request, log)

    fun postDeleteGift(request: PostDeleteGiftRequest, log: Boolean = true) =
        request<PostDeleteGiftRequest, Unit>("gift/delete", GlobalState.authToken.toHeader(), request, log)

    fun postSendGift(request: PostSendGiftRequest, log: Boolean = true) =
        request<PostSendGiftRequest, Unit>("gift/send", GlobalState.authToken.toHeader(), request, log)

    fun postVerifyEmail(request: PostVerifyEmailRequest, log: Boolean = true) =
        request<PostVerifyEmailRequest, Unit>("email/verify", GlobalState.authToken.toHeader(), request, log)

    /**
     * This call, the code check and the password reset all send an empty header map, so none of
     * them reads GlobalState.authToken.
     */
    fun postCreatePasswordResetCode(request: PostCreatePasswordResetCodeRequest, log: Boolean = true) =
        request<PostCreatePasswordResetCodeRequest, Unit>("passwordcode/create", mapOf(), request, log)

    fun postCheckPasswordResetCode(request: PostCheckPasswordResetCodeRequest, log: Boolean = true) =
        request<PostCheckPasswordResetCodeRequest, Unit>("passwordcode/check", mapOf(), request, log)

    fun postResetPassword(request: PostResetPasswordRequest, log: Boolean = true) =
        request<PostResetPasswordRequest, Unit>("password/reset", mapOf(), request, log)

    /**
     * Both user-deletion calls send the auth headers and return Unit.
     */
    fun postDeleteUserCode(request: PostDeleteUserCodeRequest, log: Boolean = true) =
        request<PostDeleteUserCodeRequest, Unit>("user/deletecode", GlobalState.authToken.toHeader(), request, log)

    fun postDeleteUser(request: PostDeleteUserRequest, log: Boolean = true) =
        request<PostDeleteUserRequest, Unit>("user/delete", GlobalState.authToken.toHeader(), request, log)

    fun postQuestStart(request: PostQuestStartRequest, log: Boolean = true) =
        request<PostQuestStartRequest, Unit>("quest/start", GlobalState.authToken.toHeader(), request, log)

    /**
     * Quest completion decodes PostQuestCompleteResponse, while quest start above returns Unit.
     */
    fun postQuestComplete(request: PostQuestCompleteRequest, log: Boolean = true) =
        request<PostQuestCompleteRequest, PostQuestCompleteResponse>("quest/complete", GlobalState.authToken.toHeader(), request, log)

    /**
     * The method name and the path differ: this posts to "profile/tower" with an empty header map.
     */
    fun postProfiler(request: PostProfilerRequest, log: Boolean = true) =
        request<PostProfilerRequest, Unit>("profile/tower", mapOf(), request, log)
}
