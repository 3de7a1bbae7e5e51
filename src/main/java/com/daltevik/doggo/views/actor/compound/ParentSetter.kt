/*
 * Lets a component be given the StageScreenUI it belongs to.
 */
package com.daltevik.doggo.views.actor.compound

import com.daltevik.doggo.views.StageScreenUI

interface ParentSetter {

    fun setParent(stageScreenUi: StageScreenUI)

}
