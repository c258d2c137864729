/*
 * Flies a sputnik across the sky while the pig script waits. doStart queues a load of the lazily
 * created SputnikActor, and its callback runs SputnikStep on the actor. doStart also queues a
 * RunScriptTask for the same step and finishes once both tasks are done. doFinish disposes the
 * actor. The step places the actor in the sky layer at a fixed height and depth at one screen
 * edge, then queues a flight task and an exit.
 */
package village.pig.script

import creature.CreatureScript

import geom.Vector3

import landscape.ActorScript

import math.Direction
import math.Distance
import math.MathUtil

import random.RandomUtil

import scripts.ExitScript

import task.FlightTask
import task.LoadTask
import task.RunScriptTask

import kotlin.math.sin
import kotlin.random.Random

class PigSputnikScript() : CreatureScript("pig_sputnik") {
    companion object {
        val flightHeight = Distance(1150f)
        val flightDepth = Distance(8000f)
    }

    val actor: SputnikActor by lazy {
        SputnikActor(getVillage())
    }

    override fun doFinish() {
        actor.dispose()
    }

    override fun doStart() {
        val step = SputnikStep()
        add(LoadTask(actor.requestLoad { actor.runScript(step) }))
        add(RunScriptTask(step))
        finishAfterTasks()
    }

    inner class SputnikStep : ActorScript("sputnik") {
        override fun doStart() {
            val actor = this@PigSputnikScript.actor
            actor.setup()
            actor.setDirection(Direction.random())
            getLandscape().getView().getSkyPart().getContainer().addChild(actor)
            val projector = getScriptActor().requireProjector()
            actor.setWorldZ(flightDepth.toWorld())
            // The world Y comes from projecting flightHeight at the script actor's world Z.
            val wy = projector.toWorldY(flightHeight.toWorld(), getScriptActor().getWorldZ())
            getScriptActor().setWorldY(wy)
            getScriptActor().setWorldX(getLandscapeActor().getScreenEdgeX(Direction.toEdge(getScriptActor().getDirection())))

            val flight = object : FlightTask(0.2f) {
                override fun getSoundName(): String {
                    return SputnikActor.soundNames().random(Random)
                }
            }
            // The heading points horizontally in the chosen direction with a vertical component of
            // sin of a random angle between -2 and 2 degrees, normalized to unit length.
            flight.setHeading(Vector3(Direction.toSign(getScriptActor().getDirection()), sin(MathUtil.toRadians(RandomUtil.range(-2f, 2f))).toFloat(), 0f).normalize())
            add(flight)
            add(ExitScript())
        }
    }
}
