/*
 * Tests of the grandpa sled script in a test village. Each test starts the script, ticks the
 * village and checks the order of the log lines, which level was ridden, what launch mode 1
 * changes, and what cancelling leaves behind.
 */
package app.lannevik

import org.junit.Assert.*
import org.junit.Test
import people.PersonRoutineScene
import testkit.TestVillage
import villagemap.VillageLevel

class GrandpaSledScriptTest {
    /**
     * The configuration block runs before the script starts, so settings such as levelId are in
     * place from the first tick. The until call keeps its default 20 minutes but ticks in 500 ms
     * steps.
     */
    private fun sled(t: TestVillage = TestVillage(), set: GrandpaSledScript.() -> Unit = {}) = t.also {
        val s = GrandpaSledScript().apply(set)
        t.village.startScript(s)
        t.until(s, tick = 500) { s.isFinished }
    }

    /**
     * Each text's first log match must exist and the indexes must rise. A later text that is
     * missing gives -1, which breaks the sort, so every text must be present.
     */
    private fun TestVillage.ordered(vararg s: String) =
        s.map { indexOf(it) }.let { assertTrue("$it", it[0] >= 0 && it == it.sorted()) }

    @Test fun ridesThenHandsGrandpaARestartedRoutine() {
        val t = sled()
        t.ordered("grandpa: script sledRide-grandma start", "> delay 2000 ms", "grandpa: track 0 sled/ride_",
            "grandpa: > move 400.0", "grandpa: script grandpa_routine start", "grandpa: > delay", "grandpa: released")
        // The routine scene handed to grandpa is still running after the sled script has finished.
        assertFalse((t.grandpa.scene as PersonRoutineScene).isFinished)
    }

    @Test fun requestedLevelWinsLaunchMode1SkipsTheWait() {
        // Sixty default runs. From the first "ride_" line, the level is the text up to the next
        // comma: "sled/ride_ROAD, ..." gives ROAD.
        val seen = (1..60).map { sled().log.first { "ride_" in it }.substringAfter("ride_").substringBefore(",") }
        assertEquals(setOf("BACKYARD", "ROAD"), seen.toSet())
        repeat(20) {
            // Grandma faces direction 1 here, and the ride's move is expected to be -400 instead
            // of 400.
            val t = TestVillage().apply { grandma.direction = 1 }
            sled(t) { levelId = VillageLevel.Id.BACKYARD; setLaunchMode(1) }
            t.ordered("sled/ride_BACKYARD", "grandpa: > move -400.0", "released")
            assertFalse(t.has("delay 2000"))
        }
    }

    @Test fun cancelledRides() {
        for (grandma in listOf(true, false)) {
            val t = TestVillage()
            val s = GrandpaSledScript().also { t.village.startScript(it) }
            // When grandma is true, the condition holds at once, so the cancel reaches grandpa's
            // scene right after the start. Otherwise it waits until grandpa is riding a
            // SledRideScript.
            t.until(s) { grandma || t.grandpa.scene is SledRideScript }
            t.grandpa.scene.cancel()
            // A condition that is never true makes until tick the whole 5000 ms.
            t.until(s, 5000) { false }
            assertTrue(s.isFinished && t.has("released"))
            // A cancel before the ride leaves no routine and no grandpa ride. A cancel during the
            // ride marks the script itself as cancelled.
            assertTrue(if (grandma) !t.has("grandpa_routine") && !t.has("sledRide-grandpa") else s.isCancelled)
        }
    }
}
