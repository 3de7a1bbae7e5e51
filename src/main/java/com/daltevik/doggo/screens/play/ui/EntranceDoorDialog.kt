/*
 * An NpcDialog whose text is a random entrance greeting, picked at construction, with an empty
 * list as its final argument.
 */
package com.daltevik.doggo.screens.play.ui

import com.badlogic.gdx.graphics.OrthographicCamera
import com.daltevik.doggo.assets.assets
import com.daltevik.doggo.views.StageScreen

class EntranceDoorDialog(
    stageScreen: StageScreen,
    camera: OrthographicCamera,
) : NpcDialog(stageScreen, camera, assets.greetings.entrance.random(), emptyList())
