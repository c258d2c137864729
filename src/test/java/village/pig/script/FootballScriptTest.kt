/*
 * Tests of the pig's football script, built through FootballPigPlacement in a test village. They
 * check the order of what the pig does, how matches end and score, the single ad under a Russian
 * locale, and the sounds of spine events. They also check a restored start and where the placement
 * targets in portrait and landscape. DeviceInfo.portrait and the default locale are global, so
 * reset restores both after each test.
 */
package village.pig.script

import device.DeviceInfo
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import road.Road
import testkit.TestVillage
import java.util.Locale

class FootballScriptTest {
    /**
     * JUnit builds a new instance for each test, so this holds the locale from before that test.
     */
    private val locale = Locale.getDefault()

    @After fun reset() {
        DeviceInfo.portrait = false
        Locale.setDefault(locale)
    }

    /**
     * Runs the placement's script on the pig until it finishes or 20 minutes of world time pass,
     * then returns the village for its log.
     */
    private fun match(t: TestVillage = TestVillage()) = t.apply { run(FootballScript.FootballPigPlacement(pig).createScript(), pig) }

    @Test fun pigSitsWatchesThenRunsAway() {
        // Facing 1 is expected to flip the iPad's x scale to -1.
        val t = match(TestVillage().apply { pig.direction = 1 })
        val i = listOf("pig: busy", "ipad_swap scale (-1.0, 1.0)", "PigChangePose", "pose SIT", "football/start",
            "football/end_", "> walk away", "not busy").map { t.indexOf(it) }
        assertTrue("$i", i[0] >= 0 && i == i.sorted())
        assertFalse(t.pig.isBusy())
        assertEquals("run", t.pig.gait)
    }

    @Test fun endsAt3GoalsOrAfterRound7OneRussianAdInRound4() {
        Locale.setDefault(Locale("ru", "RU"))
        val seen = mutableSetOf<String>()
        // Up to 800 matches, but once four outcomes have been seen the remaining passes run
        // nothing.
        for (run in 1..800) if (seen.size < 4) {
            val t = match()
            // h and a are the right and left scores, r the rounds counted so far, scored the round
            // of the last right-hand score, and ad the round when the long ad began.
            var (h, a, r, scored, ad) = listOf(0, 0, 0, 0, 0)
            for (l in t.village.lines) {
                // n is the text between the last "score_" and the next double quote, read as a
                // number, or null where there is none.
                val n = l.substringAfterLast("score_", "").substringBefore('"').toIntOrNull()
                when {
                    // Each goal, win, lose or pen animation on track 0 counts as one round.
                    Regex("track 0 .*football/(goal|win|lose|pen)").containsMatchIn(l) -> r++
                    "score_right" in l && n != null -> { h = n; scored = r }
                    "score_left" in l && n != null -> a = n
                    "commercial_long2" in l -> {
                        ad = r
                        seen += "ad"
                        // The two commercial attachments must come 21 and 49 after the ad line,
                        // taking the leading eight characters of each line as a number and
                        // rounding ten times the difference.
                        assertEquals(listOf(21L, 49L), t.village.lines.filter { "attachment commercial" in it }
                            .map { Math.round((it.substring(0, 8).toDouble() - l.substring(0, 8).toDouble()) * 10) })
                    }
                }
            }
            assertTrue(if (maxOf(h, a) == 3) scored == r else r >= 7)
            seen += if (h == a) "draw" else if (h == 3) "home" else if (a == 3) "away" else "ad"
            // Exactly when at least 4 rounds were played, all three hold: the ad came after round
            // 3, com_11 was set to the sausages, and the long ad appeared once. In shorter matches
            // none of them holds.
            assertEquals(List(3) { r >= 4 }, listOf(ad == 3, t.has("com_11 = \"sosiski\""), t.count("commercial_long2") == 1))
            // The long win or lose ending follows the right-hand side's result; a tie ends on
            // end_draw.
            assertTrue(t.has(if (h > a) "end_win_long" else if (h < a) "end_lose_long" else "end_draw"))
        }
        assertEquals(4, seen.size)
    }

    @Test fun spineEventsPlayTheirSounds() {
        val t = TestVillage()
        // The entry is only something to pass with the events; n marks where the new log lines
        // begin.
        val e = t.pig.skeleton.setAnimation(0, "x", false)
        val n = t.log.size
        for (ev in listOf("match_1b", "match_2", "oink_1", "step")) FootballScript().onSpineEvent(e, ev)
        // "match_1b" plays match_1.ogg, the oink plays at half volume, and "step" logs a pig step
        // instead of a sound.
        assertEquals(listOf("village/match_1.ogg, volume 1.0", "village/match_2.ogg, volume 1.0", "village/oink_1, volume 0.5",
            "pig: step"), t.log.drop(n).map { it.removePrefix("sound ") })
    }

    @Test fun restoredStartSitsAtOnce() {
        val t = TestVillage()
        // A restored script puts the pig straight into SIT, with no pose change task and no start
        // animation.
        t.pig.runScript(FootballScript.FootballPigPlacement(t.pig).createScript().apply { setRestored(true) })
        t.village.tick(100)
        assertTrue(t.has("pose SIT") && !t.has("PigChangePose") && !t.has("football/start"))
    }

    @Test fun placementTargetInPortraitAndLandscape() {
        val t = TestVillage()
        val seen = mutableSetOf<String>()
        for (p in listOf(false, true)) repeat(20) {
            DeviceInfo.portrait = p
            val pl = FootballScript.FootballPigPlacement(t.pig)
            val f = pl.facing
            // In portrait, targetX is 50 × (2f − 3): -50 for facing 1 and 50 for facing 2. In
            // landscape it is 150 for facing 1 and -450 otherwise. The road side is below the road
            // only in portrait.
            assertEquals(if (p) 50f * (2 * f - 3) else if (f == 1) 150f else -450f, pl.targetX, 0.01f)
            assertEquals(p, pl.roadSide == Road.Side.BELOW_ROAD)
            seen += "$p$f"
        }
        // Across 20 placements per orientation, both facings must turn up in both.
        assertEquals(4, seen.size)
    }
}
