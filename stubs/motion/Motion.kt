// Stand-in for the landscape engine's motion tasks: a move to a point and a short wait.
package motion

import geom.Vector2
import task.DelayTask
import walk.WalkTask

/** A move to [target], ending facing [direction] when one is given. */
class Move(direction: Int, target: Vector2) : WalkTask("move", target) {
    constructor(target: Vector2) : this(0, target)

    init {
        setFaceAtEnd(direction)
    }

    fun setMode(mode: Int) {}
    fun setDirect(value: Boolean) {}
    fun setInterruptible(value: Boolean) {}
}

class Wait : DelayTask("wait", 1000)
