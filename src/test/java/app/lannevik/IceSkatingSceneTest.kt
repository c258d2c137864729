/*
 * Tests of the ice skating scene in a winter test village. They check the whole run's animation
 * sequence on grandpa's track 0 and when the scene is available. They also check its two shortcut
 * starts: near landmark 1, which places grandpa at landmark 18 in phase 2 with no walk, and the
 * requested "jump", which starts midway into lastochka.
 */
package app.lannevik

import geom.Vector2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import testkit.TestVillage

class IceSkatingSceneTest {
    @Test
    fun winterRun() {
        val t = TestVillage("winter")
        val s = t.run(IceSkatingScene())
        assertTrue(s.isFinished())
        // Each animation name is the text after "track 0 " up to the first comma, for example
        // "skates/toe_loop".
        val a = t.log.filter { it.startsWith("grandpa: track 0 skates/") }
            .map { it.substringAfter("track 0 ").substringBefore(",") }
        assertEquals("skates/start", a.first())
        assertEquals("skates/end", a.last())
        // Between the start and end animations there must be 8 to 10 entries, each one of the four
        // skating animations.
        val mid = a.subList(1, a.size - 1)
        assertTrue("$mid", mid.size in 8..10)
        assertTrue("$mid", setOf("skates/skating", "skates/skating2", "skates/toe_loop", "skates/lastochka").containsAll(mid))
        // The walk back to point 2, the pause, the return and the exit come after the end
        // animation, and the script's end comes before grandpa is turned to direction 1.
        t.inOrder("skates/end", "> walk to point 2", "> pause", "> return", "> exit",
            "script grandpa_ice_skating end", "grandpa: direction 1")
        assertEquals(1, t.grandpa.direction)
    }

    @Test
    fun availableOnlyInUnrestrictedWinter() {
        TestVillage("summer")
        assertFalse(IceSkatingScene().isAvailable())
        val v = TestVillage("winter").village
        val s = IceSkatingScene()
        assertTrue(s.isAvailable())
        // Restricting the same village turns an available scene unavailable.
        v.setRestricted(true)
        assertFalse(s.isAvailable())
    }

    @Test
    fun nearPoint1StartsAtPoint18InPhase2WithoutWalking() {
        val t = TestVillage("winter")
        val lm = t.village.getLandmarks()
        // A spot 10 units off landmark 1 on both axes still counts as near it.
        t.grandpa.setWorldPositionXZ(lm.point(1).add(Vector2(10f, 10f)))
        t.grandpa.runScript(IceSkatingScene())
        assertEquals("${lm.point(18)}", "${t.grandpa.getWorldPositionXZ()}")
        assertTrue(t.has("phase 2"))
        assertFalse(t.has("walk to"))
        assertTrue(t.has("track 0 skates/start"))
    }

    @Test
    fun jumpStartsMidLastochkaNearPoint18() {
        val t = TestVillage("winter")
        t.grandpa.runScript(IceSkatingScene().apply { requestedAnim = "jump" })
        val e = t.grandpa.getSkeleton().getCurrent(0)
        assertEquals("skates/lastochka", e.animationName)
        // 220/30 is about 7.333; the delta of 0 requires the track time to match exactly.
        assertEquals(220 / 30f, e.trackTime, 0f)
        // The jump start is landmark 18 moved by (80, 50), and the start animation is skipped.
        val p = t.village.getLandmarks().point(18).add(Vector2(80f, 50f))
        assertEquals("$p", "${t.grandpa.getWorldPositionXZ()}")
        assertFalse(t.has("skates/start"))
    }
}
