// Stand-in for the landscape engine's creature scripts: the one script runtime, poses and the walk to a placement.
package creature

import landscape.Placement
import walk.WalkTask

typealias CreatureScript = script.Script

/** Ordered: a pose change walks this order. */
enum class Pose { VERTICAL_FRONT, VERTICAL, STAND, SIT }

/** Walks the creature to the placement's target, then runs the placement's script there. */
class GoToPlacementScript(private val placement: Placement) : script.Script("go_to_placement") {
    override fun doStart() {
        add(object : WalkTask("go to placement", geom.Vector2(0f)) {
            override fun target() = geom.Vector2(placement.targetX, getActor().worldZ)
        })
        launch(placement.createScript())
        finishAfterTasks()
    }
}
