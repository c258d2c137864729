/*
 * Tests the pig's sputnik script. It checks the sputnik actor's life from load to disposal, and
 * its starting point and heading across 20 seeds, both read from the numbers in the log line that
 * contains "from (".
 */
package village.pig.script

import org.junit.Assert.*
import org.junit.Test
import testkit.TestVillage
import kotlin.math.abs
import kotlin.math.sin

class PigSputnikScriptTest {
    @Test fun loadsFliesThenIsDisposed() {
        val t = TestVillage()
        // run returns the script itself, so its actor can be checked once the script has ended.
        val s = t.run(PigSputnikScript(), t.pig)
        val i = listOf("pig: > load sputnik", "sputnik: loaded", "sky: added sputnik", "sputnik: > flight", "sound sputnik_",
            "sputnik: > exit", "sputnik: disposed", "script pig_sputnik end").map { t.indexOf(it) }
        assertTrue("$i", i[0] >= 0 && i == i.sorted())
        assertTrue(s.actor.isDisposed)
    }

    @Test fun startsAtItsEdgeWithANearLevelUnitHeading() {
        val dirs = mutableSetOf<Double>()
        for (seed in 1L..20) {
            val t = TestVillage(seed = seed)
            t.run(PigSputnikScript(), t.pig)
            // Every number in the line, including exponent forms; v[3] is the direction, 1 or 2.
            val v = Regex("-?[\\d.]+(E-?\\d+)?").findAll(t.log.first { "from (" in it }).map { it.value.toDouble() }.toList()
            val d = v[3]
            // x starts at 400 for direction 1 and at -400 for direction 2; the other three values
            // are the same on every seed.
            assertEquals(listOf(if (d == 2.0) -400.0 else 400.0, 1150.0, 8000.0, 0.0), v.slice(listOf(0, 1, 2, 6)))
            assertEquals(1.0, Math.hypot(v[4], v[5]), 1e-6)
            // The heading's x has the sign of 2d − 3, toward the other edge. Its z is at most sin
            // 2°, so the heading is within about 2° of level.
            assertTrue(v[4] * (2 * d - 3) > 0 && abs(v[5]) <= sin(Math.toRadians(2.0)) + 1e-7)
            dirs += d
        }
        assertEquals(setOf(1.0, 2.0), dirs)
    }
}
