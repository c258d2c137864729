// Stand-in for the landscape engine's scene tasks, loads, script waits and flights.
package task

import geom.Vector3
import script.Script
import stage.SpineActor

/** A scene's own task; the script queue runs it through its task. */
abstract class SceneTask {
    abstract val name: String
    open fun start() {}
    open fun update(dt: Float) {}

    val task: Task = object : Task() {
        override fun getName() = this@SceneTask.name
        override fun doStart() = start()
        override fun doTick(dt: Float) = update(dt)
        override fun subject() = this@SceneTask
    }

    fun finish() = task.finish()

    fun completeWhen(dt: Float, done: () -> Boolean) {
        if (done()) finish()
    }
}

/** Waits for an actor's load. */
class LoadTask(private val actor: SpineActor) : Task() {
    override fun getName() = "load ${actor.name}"

    override fun doTick(dt: Float) {
        if (actor.isLoaded()) finish()
    }
}

/** Waits for a script run elsewhere to end. */
class RunScriptTask(private val script: Script) : Task() {
    override fun getName() = "wait for ${script.getId()}"

    override fun doTick(dt: Float) {
        if (script.isFinished()) finish()
    }
}

/** Plays its sound and flies the actor along its heading (units per ms) until it is off screen. */
open class FlightTask(private val speed: Float) : Task() {
    private var heading = Vector3(1f, 0f, 0f)
    open fun getSoundName() = ""
    override fun getName() = "flight"

    fun setHeading(value: Vector3) {
        heading = value
    }

    override fun doStart() {
        val a = getActor()
        getScript().log("from (${a.worldX}, ${a.worldY}, ${a.worldZ}), direction ${a.direction}, heading $heading")
        getScript().getSoundPlayer().play(getSoundName())
    }

    override fun doTick(dt: Float) {
        val actor = getActor()
        val h = heading.components()
        actor.worldX += h[0] * speed * dt * 1000
        actor.worldY += h[1] * speed * dt * 1000
        if (h[0] * actor.worldX > actor.getScreenEdgeX(2)) finish()
    }
}
