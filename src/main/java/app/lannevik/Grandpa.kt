/*
 * The village's main person actor: it names itself grandpa, loops idle on track 0 from
 * construction, and owns the age meter (level 0.75) that scenes read through GrandpaBaseScript.
 */
package app.lannevik

import health.AgeMeter
import people.PersonActor
import stage.Arena

/**
 * Grandpa, the village's main actor. He stands idle until a scene moves him.
 */
class Grandpa(arena: Arena) : PersonActor(arena) {
    private val ageMeter = AgeMeter(0.75f)

    init {
        name = "grandpa"
        getSkeleton().setAnimation(0, "idle", true)
    }

    fun getAgeMeter(): AgeMeter = ageMeter

    /** Back to the setup pose, standing idle. */
    fun resetPose() {
        getSkeleton().reset()
        getSkeleton().setAnimation(0, "idle", true)
    }
}
