// Stand-in for the landscape engine's walk behaviours: gait, spots, stops, home trips and plain timed activities.
package walk

import geom.Vector2
import stage.Arena
import task.AnimationTask
import task.DelayTask
import task.Task

class GaitTask(private val gait: String) : Task() {
    init {
        quiet = true
    }

    override fun doStart() {
        getActor().setGait(gait)
        finish()
    }
}

class GoToSpotTask(spot: Int) : WalkTask("go to spot $spot", (Arena.current() as village.VillageArena).getLandmarks().point(spot))

class StopTask : Task() {
    override fun getName() = "stop"

    override fun doStart() {
        getAnimator().setAnimation(0, "idle", true)
        finish()
    }
}

class HomeTrip(val out: String, val into: String) {
    override fun toString() = "$out/$into"
}

object Events {
    class Idle : AnimationTask("idle")
}

class Look : AnimationTask("look")
class Patrol : DelayTask("patrol", 3000)
class Stroll : DelayTask("stroll", 3000)
