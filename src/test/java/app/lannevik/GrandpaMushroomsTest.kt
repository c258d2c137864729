/*
 * Tests the mushroom scene's walking. start runs the scene and then places grandpa 100 above the
 * given z. moves parses the (x, z) pair from each "> move -> " log line. The tests check that
 * picks happen only between moves and that finish clears the scene's sets, how steps stop short of
 * the bottom border at z 700 or turn along it, which impact findClosestImpact reports, what
 * happens out of bounds, and the failure when every way is blocked.
 */
package app.lannevik

import geom.Vector2
import motion.Move
import org.junit.Assert.*
import org.junit.Test
import testkit.TestVillage

class GrandpaMushroomsTest {
    private lateinit var t: TestVillage
    private lateinit var s: GrandpaMushrooms

    // the first move walks 100 down from where he is put, at angle 90
    private fun start(x: Float, z: Float) {
        t = TestVillage()
        s = GrandpaMushrooms()
        t.grandpa.runScript(s)
        t.grandpa.setWorldPositionXZ(Vector2(x, z - 100))
    }

    private fun moves() = t.log.filter { it.startsWith("grandpa: > move -> ") }
        .map { l -> l.substringAfter("(").substringBefore(")").split(", ").map { it.toFloat() } }

    @Test
    fun picksOnlyBetweenStepsAndClearsItsSetAtFinish() {
        val picked = "mushroom = \"\""
        // Up to five fresh runs of up to 170 s each, stopping at the first run whose log shows a
        // mushroom being cleared.
        for (i in 1..5) {
            t = TestVillage()
            s = GrandpaMushrooms()
            assertTrue(s.isAvailable())
            t.grandpa.runScript(s)
            t.until(s, 170_000) { t.has(picked) }
            if (t.has(picked)) break
        }
        t.until(s, 20_000) { s.queue.current() is Move }
        s.finish()
        // Each log line becomes a letter: M move, S stay, L look, + mushroom attached, - mushroom
        // cleared, A any other non-walk mushrooms animation.
        val seq = t.log.joinToString("") {
            when {
                it.startsWith("grandpa: > move") -> "M"
                it.startsWith("grandpa: > stay") -> "S"
                "look_for" in it -> "L"
                "mushroom = \"\"" in it -> "-"
                "attachment mushroom" in it -> "+"
                it.startsWith("grandpa: track 0 mushrooms/") && "walk" !in it -> "A"
                else -> ""
            }
        }
        // Every pick, shown as +A-, must sit between moves, and at least one pick must have
        // happened.
        assertTrue(seq, seq.matches(Regex("M+([SL]?(A|\\+A-)?M+)*")) && "+A-" in seq)
        assertTrue(t.has("grandpa: animation set cleared") && t.has("grandpa: home trip cleared"))
    }

    @Test
    fun aStepTowardABorderStops50ShortOfIt() {
        for (i in 1..20) {
            start(0f, 590f)
            t.until(s, 5000) { moves().size > 1 && s.queue.current() == null }
            val (x, z) = t.grandpa.getWorldPositionXZ().coords()
            assertTrue("goes down to $x, $z", z > 590f)
            // This is the distance still left along the step's line from z 590 to the border at
            // 700. For example, a straight step down to z 650 leaves (700 - 650) * 60 / 60 = 50.
            // It must never fall below 50, and one of twenty runs must hit exactly 50.
            val along = (700 - z) * Math.hypot(x.toDouble(), z - 590.0) / (z - 590)
            assertTrue("$along", along > 49.99)
            if (along < 50.01) return
        }
        fail("no step was shortened")
    }

    @Test
    fun aHardImpactOnTheBottomTurnsHimSideways() {
        start(0f, 700f)
        t.until(s, 3000) { moves().size > 1 }
        // Placed at z 600 and moved to 700, he takes a second step that goes 50 sideways along the
        // border.
        assertEquals(listOf(50f, 700f), moves()[1])
    }

    @Test
    fun theClosestImpactIsTakenUnlessTheBorderIsAlreadyReached() {
        start(0f, 500f)
        // private: no public path sets up both impacts deterministically
        val m = GrandpaMushrooms::class.java.getDeclaredMethod("findClosestImpact", Vector2::class.java).apply { isAccessible = true }
        fun at(x: Float, z: Float): String {
            t.grandpa.setWorldPositionXZ(Vector2(x, z))
            // The call passes the walker's delta for 135 and 200 and keeps the impact text before
            // its first comma.
            return m.invoke(s, s.walker.getDelta(135, 200f)).toString().substringBefore(",")
        }
        assertEquals("View", at(-280f, 600f))
        assertEquals("Border", at(-200f, 620f))
        assertEquals("View", at(-300f, 600f))
        assertEquals("Border", at(-280f, 700f))
    }

    @Test
    fun outOfBoundsHeIsPutBackHomeAndItIsLogged() {
        start(500f, 500f)
        t.until(s, 3000) { moves().size > 1 }
        // At x 500 nothing is logged. At x 600 the scene logs the position and puts him at (0,
        // 400).
        assertFalse(t.has("KLog"))
        start(600f, 500f)
        t.until(s, 3000) { t.has("KLog") }
        assertTrue(t.log.any { "Grandpa gone way too far" in it && "x=600.0, z=500.0}" in it })
        assertEquals("(0.0, 400.0)", t.grandpa.getWorldPositionXZ().toString())
    }

    @Test
    fun withEveryWayBlockedDoThinkFails() {
        // At x 140 on the border every way is blocked, so the tick throws with this message.
        start(140f, 700f)
        val e = assertThrows(IllegalStateException::class.java) { t.until(s, 3000) { false } }
        assertEquals("Border hard impact. No way out found.", e.message)
    }
}
