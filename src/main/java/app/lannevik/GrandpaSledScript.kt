/*
 * Runs a sled-ride sequence for the stage's main actor and its partner. onStart gives the main
 * actor the grandma ride and registers a finish hook that releases it from scripting. onStep
 * waits, picks a level and runs the grandpa ride as a child. If that child is cancelled, the whole
 * sequence is cancelled too. Unless the grandma ride ended the sequence, onFinish hands the main
 * actor a freshly timed routine scene before cleanUp.
 */
package app.lannevik

import people.PersonActor
import people.PersonRoutineScene
import people.PersonScript

import stage.Level

import util.Directions

import village.VillageArena
import village.VillageScript

import villagemap.VillageLevel

import kotlin.random.Random

/**
 * Sled ride sequence for grandpa and grandma.
 */
class GrandpaSledScript : VillageScript("ScriptGrandpaGrandmaSledSequence") {

    /**
     * When left at the default, onStep picks a level at random. Any other value must be a
     * VillageLevel.Id, or the cast in onStep throws.
     */
    var levelId: Level.Id = Level.Id.defaultId()

    private val arena: VillageArena get() = getStage() as VillageArena
    private var rideFinished = false

    val sledActor: PersonActor get() = arena.getMainActor()

    init {
        setMode(4)
        setChance(0.4f)
    }

    override fun onFinish() {
        // rideFinished is set only by finishSledRide, so a cancelled grandma ride skips restarting
        // the routine here.
        if (!rideFinished) {
            sledActor.prepareForScript()
            val routine = PersonRoutineScene()
            routine.restartTimer()
            sledActor.runScript(routine)
        }
        cleanUp()
    }

    private fun finishSledRide() {
        rideFinished = true
        finish()
    }

    override fun onStart() {
        doOnFinish {
            sledActor.releaseFromScript()
        }
        sledActor.runScript(SledRideGrandmaScript())
    }

    override fun onStep() {
        // The 2000 ms delay is skipped only when the launch mode is 1.
        if (getLaunchMode() != 1) {
            delay(2000L)
        }
        // Use the requested level, otherwise pick one at random
        val rideLevel: VillageLevel.Id = if (levelId != Level.Id.defaultId()) {
            levelId as VillageLevel.Id
        } else if (Random.nextFloat() < 0.3f) {
            VillageLevel.Id.BACKYARD
        } else {
            VillageLevel.Id.ROAD
        }
        // The ride's direction comes from the partner actor's current direction.
        val grandpaRide = SledRideScript(rideLevel, Directions.of(arena.getPartnerActor().direction))
        grandpaRide.setHost(getHost())

        runChild(grandpaRide) {
            // The child's cancellation is passed up only if this sequence is not already
            // cancelled.
            if (it.isCancelled && !isCancelled) {
                this@GrandpaSledScript.cancel()
            }
        }
    }

    /**
     * Runs the "sledRide-grandma" ride; a cancelled ride ends the whole sequence.
     */
    inner class SledRideGrandmaScript : PersonScript("sledRide-grandma") {
        override fun onFinish() {
            // Only a cancelled grandma ride ends the sequence; a normal finish leaves it running.
            if (isCancelled) finishSledRide()
        }
    }
}
