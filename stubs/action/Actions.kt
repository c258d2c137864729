// Stand-in for the landscape engine's actions: moves, walks to points, pauses, going home and scripted actions.
package action

import geom.Vector2
import stage.Arena
import task.DelayTask
import task.Task
import village.VillageArena
import walk.WalkTask

private fun village() = Arena.current() as VillageArena

/** Moves the body by [dx] along x from where it starts. */
class MoveAction(private val dx: Float) : WalkTask("move $dx", Vector2(0f)) {
    private var backward = false

    fun setBackward(value: Boolean) {
        backward = value
    }

    override fun target(): Vector2 = getActor().getWorldPositionXZ().add(Vector2(dx, 0f))
    override fun getName() = "move $dx" + if (backward) " backward" else ""
}

class WalkToPoint(point: Int) : WalkTask("walk to point $point", village().getLandmarks().point(point))

class PauseAction : DelayTask("pause", 2000)

class GoHomeTask : WalkTask("go home", village().home())

/** One step out, forward. */
class IntroStepTask : WalkTask("intro step", Vector2(0f)) {
    override fun target(): Vector2 = getActor().getWorldPositionXZ().add(Vector2(if (getActor().direction == 1) -50f else 50f, 0f))
}

/** A move of 100 toward [direction]. */
class MoveTask(private val direction: Int) : WalkTask("move", Vector2(0f)) {
    override fun target(): Vector2 = getActor().getWorldPositionXZ().add(Vector2(if (direction == 1) -100f else 100f, 0f))
}

/** A walk to its target, ending facing [direction]. */
class WalkToTask(direction: Int) : WalkTask("walk", Vector2(0f)) {
    init {
        setFaceAtEnd(direction)
    }
}

/** A scripted action: started, updated each tick until it finishes itself. */
abstract class ScriptAction : Task() {
    abstract fun name(): String
    override fun getName() = name()
    open fun onUpdate(dt: Float) {}
    override fun doTick(dt: Float) = onUpdate(dt)

    fun waitUntil(dt: Float, done: () -> Boolean) {
        if (done()) finish()
    }
}
