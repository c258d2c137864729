/*
 * Tests the mow scene through the village log. start sets grandpa's age meter level, optionally
 * marks the scene restored, and runs it for the given time. last finds the final log line that
 * contains a text. The tests check the order of the finish, mower and end lines after 180 s, which
 * seasons and hours allow mowing, when grandpa sweats by age level and the MpLogger.rd flag, where
 * a line turns, the intro and stretch rules, the restored start, and three transition durations.
 */
package app.lannevik

import geom.Vector2
import org.junit.Assert.*
import org.junit.Test
import rs.core.MpLogger
import testkit.TestVillage

class GrandpaMowSceneTest {
    private fun start(level: Float = .75f, seed: Long = 1, restored: Boolean = false, ms: Long = 0) =
        TestVillage(seed = seed).apply {
            grandpa.getAgeMeter().setLevel(level)
            run(GrandpaMowScene().apply { setRestored(restored) }, ms = ms)
        }

    private fun TestVillage.last(s: String) = log.indexOfLast { s in it }

    @Test
    fun summerRunTurnsAndEndsAfter180sWithMowerDetached() {
        val t = TestVillage()
        assertTrue(t.run(GrandpaMowScene(), ms = 300_000).isFinished())
        assertTrue(t.has("track 0 mow/rotation") && t.has("sound mow_"))
        val end = t.village.lines.first { "mow/mow_finish2" in it }
        // The line's first ten characters hold its world time in seconds, which must exceed 180.
        assertTrue(end.take(10).trim().toFloat() > 180f)
        // The last occurrences of these lines must come in this order, and grandpa must end with
        // empty hands.
        val at = listOf("mow/mow_finish2", "mower attached", "> end", "mower detached", "grandpa_mow end").map { t.last(it) }
        assertEquals(at.sorted(), at)
        assertFalse(t.grandpa.isHoldingItem())
    }

    @Test
    fun startsOnlyByDayInSummerOrAutumn() {
        // The TestVillage is built only so the new scene asks that season and hour.
        fun can(season: String, hour: Int = 12) = TestVillage(season, hour).let { GrandpaMowScene().isAvailable() }
        assertTrue(can("summer") && can("autumn"))
        assertFalse(can("winter") || can("spring") || can("summer", 23))
    }

    @Test
    fun sweatsAlwaysAtLevel0NeverAbove1OrUnderRd() {
        val t = start(0f, restored = true, ms = 120_000)
        // At level 0, 120 s holds two mows(75) lines, and every rotation plus one more line
        // sweats. At level 1.5 he rotates but never sweats.
        assertEquals(2, t.count("> mows(75)"))
        assertEquals(t.count("track 0 mow/rotation") + 1, t.count("mow/mow_sweat"))
        val old = start(1.5f, restored = true, ms = 120_000)
        assertTrue(old.has("mow/rotation") && !old.has("mow_sweat"))
        // rd is static, so it is reset in finally and later tests do not see it set.
        try {
            MpLogger.rd = true
            assertFalse(start(0f, restored = true, ms = 60_000).has("mow_sweat"))
        } finally {
            MpLogger.rd = false
        }
    }

    // The second half of a sweating line ends where the test puts grandpa; the line began at x -250.
    private fun lineEndsAt(x: Float) = start(0f, restored = true).apply {
        until(0) { count("> mows(75)") == 2 }
        grandpa.worldX = x
        until(0, 10_000) { false }
    }

    @Test
    fun lineTurnsOncePast125() {
        // The line begins at x -250. Ending at -375 is 125 past, which gives no turn; -376 is 126
        // past, which gives one.
        assertFalse(lineEndsAt(-375f).has("track 0 mow/rotation"))
        assertTrue(lineEndsAt(-376f).has("track 0 mow/rotation"))
    }

    @Test
    fun introNeverUnderRdAndStretchOnlyWhenOldWithEmptyHands() {
        try {
            MpLogger.rd = true
            // With rd set, all seeds 1 to 20 show the mower.
            for (s in 1L..20) assertTrue(start(seed = s).has("> showMower"))
        } finally {
            MpLogger.rd = false
        }
        // Seed 6 draws the intro.
        fun intro(level: Float, holding: Boolean = false) = TestVillage(seed = 6).apply {
            grandpa.getAgeMeter().setLevel(level)
            if (holding) grandpa.attachItem(1, 1, "rake", null, 0f, 0f, Vector2(0f), Vector2(0f), 0f, 0f)
            run(GrandpaMowScene(), ms = 12_000)
            assertTrue(has("forgot_something"))
        }
        // Stretch happens at level 0.75 with empty hands. At level 0.5, or while holding the rake,
        // it does not.
        assertTrue(intro(.75f).has("> stretch"))
        assertFalse(intro(.5f).has("> stretch") || intro(.75f, true).has("> stretch"))
    }

    @Test
    fun restoredStartSkipsIntroMowerAndWalk() {
        val t = start(seed = 6, restored = true, ms = 1000)
        assertTrue(t.has("restored") && t.has("track 0 mow/mow_start2"))
        assertFalse(t.has("mower attached") || t.has("> walk") || t.has("idle, mix"))
        // A restored start puts grandpa straight at x -250 with no walk.
        assertEquals(-250f, t.grandpa.worldX)
    }

    @Test
    fun transitionDurations() {
        TestVillage()
        val s = GrandpaMowScene()
        assertEquals(.1f, s.getTransitionDuration("mow/mow_finish2", "mow/mow_start2"), 0f)
        assertEquals(0f, s.getTransitionDuration("mow/mow", "mow/mow_start2"), 0f)
        assertEquals(.2f, s.getTransitionDuration("mow/mow", "walk/0"), 0f)
    }
}
