/*
 * Tests when the pig's wander script sends the pig out. On a clear summer day 6, football walks
 * the pig to its placement; rain or winter stops it. The outing starts only on day 6, and only
 * when the last one was at least an hour ago.
 */
package village.pig.script

import org.junit.Assert.*
import org.junit.Test
import testkit.TestVillage

class PigWanderScriptTest {
    private fun wander(day: Int, ago: Long, season: String = "summer", weather: String = "rain") =
        TestVillage(season, day = day, weather = weather).apply {
            pig.runScript(PigWanderScript())
            // 4500 minute-long ticks cover 75 hours. Each tick first resets the last outing to ago
            // ms before now, so the gap never grows.
            repeat(4500) { pig.setLastOutingTime(village.time() - ago); village.tick(60_000) }
        }

    @Test fun weekendFootballWalksThePigSlowlyToThePlacement() {
        val t = TestVillage(day = 6)
        // Ticks in one-second steps for up to 300 minutes, until the pig is busy.
        t.until(t.pig.apply { runScript(PigWanderScript()) }, 300 * 60_000L, 1000) { t.pig.isBusy() }
        val i = listOf("pig: at (200.0, 240.0)", "pig: pose STAND", "pig: gait slow", "> go to placement",
            "ScriptPigWatchingFootball start").map { t.indexOf(it) }
        assertTrue("$i", i[0] >= 0 && i == i.sorted())
        assertEquals(240f, t.pig.worldZ)
        // The pig keeps z 240 and ends at one of the two landscape football targets, 150 or -450.
        assertTrue(listOf(150f, -450f).any { Math.abs(it - t.pig.worldX) < 0.1f })
    }

    @Test fun noFootballWhileItRainsOrInWinter() {
        assertFalse(wander(6, 0).has("go_to_placement"))
        assertFalse(wander(6, 0, "winter", "clear").has("go_to_placement"))
    }

    @Test fun outingOnlyOnDay6AndOverAnHourAfterTheLast() {
        assertFalse(wander(7, 3_600_000).has("pig_outing"))
        // 3,480,000 ms is 58 minutes, too soon. An exact hour, 3,600,000 ms, already counts.
        assertFalse(wander(6, 3_480_000).has("pig_outing"))
        assertTrue(wander(6, 3_600_000).has("script pig_outing start"))
    }
}
