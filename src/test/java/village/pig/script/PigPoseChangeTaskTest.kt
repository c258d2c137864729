/*
 * Tests the pig's pose change task by the animations it plays. The poses helper sets a starting
 * pose, runs a script on the pig and keeps each track 0 line's last path segment up to its first
 * comma, together with the pose lines. The change helper wraps a target pose in a script that adds
 * the task and then plays "a/after".
 */
package village.pig.script

import creature.Pose
import creature.Pose.*
import org.junit.Assert.*
import org.junit.Test
import script.Script
import testkit.TestVillage

class PigPoseChangeTaskTest {
    private fun poses(from: Pose, ms: Long = 60_000, s: (Pig) -> Script) = TestVillage().run {
        pig.setPose(from)
        val n = log.size
        run(s(pig), pig, ms)
        // "pig: track 0 pig/stand_to_sit, mix 0.2" becomes "stand_to_sit"; "pig: pose SIT" has no
        // slash and stays whole.
        log.drop(n).filter { "track 0" in it || "pig: pose" in it }.map { it.substringAfterLast('/').substringBefore(",") }
    }

    private fun change(from: Pose, to: Pose) = poses(from) {
        object : Script("s") {
            override fun doStart() {
                add(PigPoseChangeTask(to))
                playAnimation("a/after")
            }
        }
    }

    @Test fun footballSitsThePigDownThroughEachPoseFirst() {
        // From VERTICAL_FRONT to SIT, each neighbouring pose takes one animation, then the pose is
        // logged, then football starts.
        assertEquals(listOf("biped_front_to_profile", "biped_to_stand", "stand_to_sit", "pig: pose SIT", "start"),
            poses(VERTICAL_FRONT, 20_000) { FootballScript.FootballPigPlacement(it).createScript() })
    }

    @Test fun chainBackDownAndNothingWhenAlreadyThere() {
        assertEquals(listOf("sit_to_stand", "stand_to_biped", "biped_profile_to_front", "pig: pose VERTICAL_FRONT", "after"),
            change(SIT, VERTICAL_FRONT))
        // When the pig already has the target pose, no animation plays before "after".
        assertEquals(listOf("after"), change(SIT, SIT))
    }
}
