/*
 * Tests of grandpa's routine scene, which waits a random delay and then runs one available grandpa
 * scene. The routine helper restarts the timer before running the scene on grandpa. With
 * MpLogger.rd set, the wait logged is 1000 ms and an activity request is rejected. The flag is
 * global, so reset clears it after each test.
 */
package app.lannevik

import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import people.PersonRoutineScene
import rs.core.MpLogger
import stage.ActivityResponse
import testkit.TestVillage

class TimedGrandpaSceneTest {
    @After fun reset() { MpLogger.rd = false }

    private fun routine(t: TestVillage) = PersonRoutineScene().apply { restartTimer(); t.grandpa.runScript(this) }

    @Test fun waitsThenRunsOneGrandpaSceneWithItsBody() {
        val t = TestVillage()
        val r = routine(t)
        // The last line after the start holds the wait: "grandpa: > delay 4500 ms" gives 4500.
        val ms = t.log.last().substringAfter("grandpa: > delay ").substringBefore(" ms").toLong()
        // Waits outside 1 to 30 seconds fail the test.
        assertTrue(ms in 1000..30000)
        // At 100 ms before the wait ends nothing has run yet; 300 ms more passes the end and one
        // scene runs.
        t.until(r, ms - 100) { false }
        assertFalse(t.has("> run"))
        t.until(r, 300) { false }
        // The id after "> run " is a script id, whose own start line must follow.
        val id = t.log.first { "> run" in it }.substringAfter("grandpa: > run ")
        assertTrue(t.has("grandpa: script $id start"))
    }

    @Test fun rdWait1000RequestsRejectedExitWaitsAgain() {
        MpLogger.rd = true
        val t = TestVillage()
        val r = routine(t)
        assertEquals(ActivityResponse.REJECT, r.onActivityRequest("grandpa_mow"))
        t.until(r, 1100) { false }
        // Cancelling the running scene logs the routine's exit as the second-to-last line, then a
        // fresh 1000 ms wait, the second one in the log.
        t.grandpa.scene.cancel()
        t.village.tick(100)
        assertEquals(listOf("grandpa: tracker: exited grandpa_routine", "grandpa: > delay 1000 ms"), t.log.takeLast(2))
        assertEquals(2, t.count("> delay 1000 ms"))
    }

    @Test fun picksOnlyAvailableScenes() {
        MpLogger.rd = true
        // Forty seeds in the default summer village: each must run some grandpa_ scene and never
        // the ice skating one.
        for (seed in 1L..40) {
            val t = TestVillage(seed = seed)
            t.until(routine(t), 1100) { false }
            assertTrue(t.has("> run grandpa_") && !t.has("ice_skating"))
        }
    }
}
