/*
 * Reports defeated enemies to the backend and applies the rewards the server returns.
 * enemyDefeated builds a request for one enemy and merges other pending requests of this type into
 * it. The overridden foldCall concatenates their enemy lists, so one call can cover several kills.
 * On success, quest progress advances once per enemy in the merged request. The response is then
 * applied to global state by processEnemyDefeated.
 */
package com.daltevik.bsc.controller

import com.daltevik.bsc.api.DoggoApi
import com.daltevik.bsc.api.postEnemyDefeatedv2
import com.daltevik.bsc.runner.Runner
import com.daltevik.doggo.common.api.Response
import com.daltevik.doggo.common.api.game.definitions.battle.Difficulty
import com.daltevik.doggo.common.api.game.definitions.battle.EnemyType
import com.daltevik.doggo.common.api.game.models.battle.PostEnemyDefeatedRequestv2
import com.daltevik.doggo.common.api.game.models.battle.PostEnemyDefeatedResponse
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.global.util.experienceMultiplier
import com.daltevik.doggo.global.util.progressQuest
import com.daltevik.doggo.views.StageScreen

class EnemyDefeatedController(stageScreen: StageScreen) : BackendServiceController<PostEnemyDefeatedRequestv2, PostEnemyDefeatedResponse>(stageScreen) {
    fun enemyDefeated(difficulty: Difficulty, enemyType: EnemyType, floor: Int) {
        // The experience multiplier is read when the kill happens. A later merge reads it again.
        val req = PostEnemyDefeatedRequestv2(GlobalState.doggo.doggoName, listOf(enemyType), difficulty, GlobalState.experienceMultiplier(), floor)
        done = false
        if (job == null) {
            // Fold the pending requests of other runners of this type into the new one
            var folded = req
            runner.applyRunner { i: Int, runner: Runner ->
                if (runner is EnemyDefeatedController) {
                    // The runner at index 0 and runners already done are not merged.
                    if (i != 0 && !runner.done()) {
                        val otherRequest = runner.request
                        if (otherRequest != null) {
                            folded = foldCall(otherRequest, folded, runner)
                        }
                    }
                }
            }
            request = folded
            if (replacePreviousCall) {
                runner.applyRunner { _: Int, runner: Runner ->
                    if (runner is EnemyDefeatedController) {
                        runner.markDone()
                    }
                }
            }
            runner.addRunner(this)
        }
    }

    @Throws(InterruptedException::class)
    override fun doCall(request: PostEnemyDefeatedRequestv2): Response<PostEnemyDefeatedResponse> {
        return DoggoApi.postEnemyDefeatedv2(request)
    }

    override fun foldCall(oldRequest: PostEnemyDefeatedRequestv2, newRequest: PostEnemyDefeatedRequestv2, runner: Runner): PostEnemyDefeatedRequestv2 {
        // The runner whose request is absorbed is marked done, so it does not send its enemies a
        // second time.
        runner.markDone()
        // Old enemies come before new ones. For example, old [A, B] and new [C] give [A, B, C].
        // Name, difficulty and floor come from the newer request, and the multiplier is read again
        // at merge time.
        return PostEnemyDefeatedRequestv2(
            newRequest.doggoName, oldRequest.enemyTypes + newRequest.enemyTypes, newRequest.difficulty,
            GlobalState.experienceMultiplier(), newRequest.floor
        )
    }

    override fun handleSuccess(message: String, request: PostEnemyDefeatedRequestv2, response: PostEnemyDefeatedResponse?) {
        request.enemyTypes.forEach { enemyType ->
            stageScreen?.let { GlobalState.progressQuest(enemyType, it) }
        }
        // A null response throws here, before any reward is applied.
        processEnemyDefeated(response!!)
    }

    override fun handleFailure(message: String) {
        stageScreen?.showDialogUi("An error has occurred: $message")
    }
}
