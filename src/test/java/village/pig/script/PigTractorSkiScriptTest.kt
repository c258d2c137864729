/*
 * Tests of the pig's tractor ski script. Over ten minutes its rounds use all four ski_tractor
 * animations. A scale set mid-run applies to later rounds, and the last call wins.
 */
package village.pig.script

import org.junit.Assert.*
import org.junit.Test
import testkit.TestVillage

class PigTractorSkiScriptTest {
    /**
     * Each round's animation name, from the pig's track 0 lines up to the first comma.
     */
    private fun rounds(t: TestVillage) = t.log.filter { "pig: track 0" in it }.map { it.substringAfter("0 ").substringBefore(",") }

    @Test fun eachRoundPlaysOneOfTheFourSkiAnimations() {
        val t = TestVillage()
        t.run(PigTractorSkiScript(), t.pig, 10 * 60_000L, 1000)
        assertEquals((1..4).map { "ski_tractor/$it" }.toSet(), rounds(t).toSet())
    }

    @Test fun newScaleAppliesToTheRoundsAfterSetScale() {
        val t = TestVillage()
        // run returns after 7000 ms without the script finishing; by then two rounds have played,
        // and the assertion below drops them.
        val s = t.run(PigTractorSkiScript(), t.pig, 7000)
        s.setScale(3f)
        s.setScale(0.5f)
        val n = t.log.size
        t.until(s, 20_000) { false }
        val later = t.log.drop(n).filter { "ski_tractor" in it }
        // Each of the next two rounds logs its track line with mix 0.2, then time scale 0.5, not
        // 3.
        assertEquals(rounds(t).drop(2).flatMap { listOf("pig: track 0 $it, mix 0.2", "pig: $it time scale 0.5") }, later)
        assertEquals(4, later.size)
    }
}
