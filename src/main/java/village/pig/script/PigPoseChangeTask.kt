/*
 * Moves the script's pig from its current pose to targetPose by queuing one transition animation
 * per step along the chain VERTICAL_FRONT, VERTICAL, STAND, SIT, in either direction. A final
 * callback then records the target pose. The tasks are inserted at the front of the script's
 * queue, so they run before anything queued earlier. This task finishes at once, and when the pig
 * is already in the target pose it queues nothing.
 */
package village.pig.script

import creature.Pose

import task.AnimationTask
import task.CallbackTask
import task.Task

import java.util.ArrayList

/**
 * A task that leads to changing this pig from one posture to another.
 * The target pose is given by [targetPose].
 *
 * @constructor Construct a new `PigPoseChangeTask`.
 *
 * @param targetPose  target posture
 */
class PigPoseChangeTask(private val targetPose: Pose) : Task() {
    val pig: Pig
        get() = getScript().getLandscapeActor() as Pig

    override fun getTaskName(): String {
        return "PigChangePose"
    }

    override fun onStart() {
        var pose = pig.getPose()
        if (pose === targetPose) {
            done()
            return
        }
        val list = ArrayList<Task>()

        // Each step advances the local pose, so later checks continue from the pose the previous
        // animation leaves. VERTICAL_FRONT to SIT queues three animations.
        if (pose < targetPose) {
            if (pose === Pose.VERTICAL_FRONT && targetPose >= Pose.VERTICAL) {
                list.add(AnimationTask("pose_change/biped_front_to_profile"))
                pose = Pose.VERTICAL
            }
            if (pose === Pose.VERTICAL && targetPose >= Pose.STAND) {
                list.add(AnimationTask("pose_change/biped_to_stand"))
                pose = Pose.STAND
            }
            if (pose === Pose.STAND && targetPose === Pose.SIT) {
                list.add(AnimationTask("pose_change/stand_to_sit"))
            }
        } else if (pose > targetPose) {
            // Going down, for example from STAND to VERTICAL_FRONT, queues stand_to_biped and then
            // biped_profile_to_front.
            if (pose === Pose.SIT) {
                list.add(AnimationTask("pose_change/sit_to_stand"))
                pose = Pose.STAND
            }
            if (pose === Pose.STAND && targetPose <= Pose.VERTICAL) {
                list.add(AnimationTask("pose_change/stand_to_biped"))
                pose = Pose.VERTICAL
            }
            if (pose === Pose.VERTICAL && targetPose <= Pose.VERTICAL_FRONT) {
                list.add(AnimationTask("pose_change/biped_profile_to_front"))
            }
        }

        // The pose is set only after the animations have played, not when they are queued.
        list.add(CallbackTask {
            pig.setPose(targetPose)
        })
        getScript().getQueue().insertAll(0, list)
        done()
    }
}
