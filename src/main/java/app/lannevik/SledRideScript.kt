/*
 * On start, this village script takes the village's main actor as its body. It then queues the
 * level's sled/ride animation followed by a 400-unit move: negative when direction is LEFT,
 * positive for any other direction.
 */
package app.lannevik

import action.MoveAction
import task.AnimationTask
import util.Directions
import village.VillageArena
import village.VillageScript
import villagemap.VillageLevel

/**
 * Grandpa's sled ride on [level], going [direction], on the village's main actor. It ends when the ride is done.
 */
class SledRideScript(private val level: VillageLevel.Id, private val direction: Directions) : VillageScript("sledRide-grandpa") {
    override fun onStart() {
        setBody((getStage() as VillageArena).getMainActor())
        enqueue(AnimationTask("sled/ride_$level"))
        enqueue(MoveAction(if (direction == Directions.LEFT) -400f else 400f))
    }
}
