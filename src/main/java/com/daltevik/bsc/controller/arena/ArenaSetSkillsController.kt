/*
 * Saves the arena skill selection locally and sends it to the backend. setSkills copies the skills
 * into GlobalState.doggo at once, then merges its request with pending ones from other queued
 * set-skills controllers and enqueues itself. doCall posts the request, and both result handlers
 * do nothing.
 */
package com.daltevik.bsc.controller.arena

import com.daltevik.bsc.api.DoggoApi
import com.daltevik.bsc.api.postSetSkills
import com.daltevik.bsc.controller.BackendServiceController
import com.daltevik.doggo.common.api.Response
import com.daltevik.doggo.common.api.game.definitions.skill.Skill
import com.daltevik.doggo.common.api.game.models.pvp.PostSetSkillsRequest
import com.daltevik.doggo.global.GlobalState
import com.daltevik.doggo.views.StageScreen

class ArenaSetSkillsController(
    stageScreen: StageScreen
) : BackendServiceController<PostSetSkillsRequest, Unit>(
    stageScreen
) {
    fun setSkills(skills: List<Skill>) {
        // Applied before any server call, and handleFailure does not undo it, so local skills stay
        // changed even if the post fails.
        GlobalState.doggo = GlobalState.doggo.copy(arenaSkills = skills)
        val newRequest = PostSetSkillsRequest(
            doggoName = GlobalState.doggo.doggoName,
            skills = skills
        )
        done = false
        if (job == null) {
            // Fold the new request into the pending requests of queued set-skills controllers
            var merged = newRequest
            // Pending requests of other unfinished set-skills controllers past index 0 are folded
            // into merged, one after another.
            runner.applyRunner { index, other ->
                if (other is ArenaSetSkillsController && index != 0 && !other.done()) {
                    other.request?.let { merged = foldCall(it, merged, other) }
                }
            }
            request = merged
            if (replacePreviousCall) {
                runner.applyRunner { _, other ->
                    if (other is ArenaSetSkillsController) other.markDone()
                }
            }
            runner.addRunner(this)
        }
    }

    override fun doCall(request: PostSetSkillsRequest): Response<Unit> =
        DoggoApi.postSetSkills(request)

    override fun handleFailure(message: String) {}
    override fun handleSuccess(message: String, request: PostSetSkillsRequest, response: Unit?) {}
}
