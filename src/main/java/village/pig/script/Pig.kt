/*
 * The pig actor keeps its own pose, busy flag, attach flag and last-outing time, logging pose and
 * busy changes. PigOutingScript writes the outing time and PigWanderScript reads it. setup adds
 * the pig to the host's container at most once. The road and screen-edge helpers read their
 * geometry from the host.
 */
package village.pig.script

import creature.Pose
import road.Road
import stage.Arena
import stage.SpineActor

/**
 * The village pig: its pose, walk mode, busy flag and outings, placed by the road.
 */
class Pig(arena: Arena) : SpineActor(arena) {
    private var pose = Pose.STAND
    private var busy = false
    private var attached = false
    /**
     * Long.MIN_VALUE / 2 puts the first outing far in the past. Now minus this value is still
     * huge, but it cannot overflow the way subtracting Long.MIN_VALUE itself would.
     */
    private var lastOutingTime = Long.MIN_VALUE / 2

    init {
        name = "pig"
    }

    fun getPose() = pose

    fun setPose(value: Pose) {
        pose = value
        log("pose $value")
    }

    fun setWalkMode(mode: String) = setGait(mode)
    fun isBusy() = busy

    fun setBusy(value: Boolean) {
        busy = value
        log(if (value) "busy" else "not busy")
    }

    fun getLastOutingTime() = lastOutingTime

    fun setLastOutingTime(time: Long) {
        lastOutingTime = time
    }

    fun isAttached() = attached

    /** Joins the village's container once. */
    fun setup() {
        if (attached) return
        attached = true
        getHost().getContainer().addChild(this)
    }

    fun moveToRoadSide(side: Road.Side) {
        val road = getHost().getRoadBox()
        // Only worldZ changes, to the road's z plus the chosen lane's offset. worldX stays as it
        // is.
        worldZ = road.getZ() + road.getLane(side).getOffset()
    }

    /**
     * Direction 2 gives +1; every other direction value gives -1.
     */
    fun getDirectionSign() = if (direction == 2) 1f else -1f

    /** Stands on the ground where it is. */
    fun updateWorldPosition() {
        worldY = 0f
        log("at ($worldX, $worldZ)")
    }

    /** The screen edge's X at the depth of the pig's lane, [laneOffset] from where it is. */
    fun getEdgeX(edge: Int, laneOffset: Float) = getHost().screenEdgeX(edge, worldZ + laneOffset)

    fun handleStep() = log("step")

    fun playOnTrack(track: Int, animation: String) {
        getSkeleton().setAnimation(track, animation, true)
    }

    fun stopTrack(track: Int) = getSkeleton().clearTrack(track)
}
