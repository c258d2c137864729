// Stand-in for the landscape engine's walk away: the actor walks off the screen the way it faces.
package scripts

import script.Script
import walk.WalkTask

class WalkAwayScript : Script("walk_away") {
    private var fast = false

    fun setFast(value: Boolean) {
        fast = value
    }

    override fun doStart() {
        val actor = getBody()
        if (fast) actor.setGait("run")
        add(object : WalkTask("walk away", geom.Vector2(0f)) {
            override fun target() = geom.Vector2(actor.getScreenEdgeX(actor.direction) * 1.5f, actor.worldZ)
        })
    }
}
