/*
 * Tests of the grandpa test scene in a test village. They cover where running it puts grandpa, the
 * two moves it starts together, the direction he ends with, and the firewood actor it adds to the
 * village container. The firewood joins only after a tick has loaded it, and never once the
 * village is disposed.
 */
package app.lannevik

import geom.Vector2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import testkit.TestVillage

class GrandpaTestSceneTest {
    /**
     * Firewood is found by name among the container's children, so an empty list means it has not
     * joined.
     */
    private fun firewood(t: TestVillage) = t.village.getContainer().children.filter { it.name == "firewood" }

    @Test
    fun runsOnGrandpa() {
        val t = TestVillage()
        // The starting spot (50, 300) is overridden: running the scene puts grandpa at x 0 on the
        // map's ground z before any tick.
        t.grandpa.setWorldPositionXZ(Vector2(50f, 300f))
        val s = GrandpaTestScene()
        t.grandpa.runScript(s)
        val z = t.village.getLevelInfo().getMap().getGroundZ()
        assertEquals("${Vector2(0f, z)}", "${t.grandpa.getWorldPositionXZ()}")
        // both moves started at once: alongside
        assertTrue(t.has("grandpa: > move 200.0 -> (200.0, $z)"))
        assertTrue(t.has("grandpa: > move -200.0 backward -> (-200.0, $z)"))
        t.until(s) { s.isFinished() }
        assertTrue(s.isFinished())
        assertEquals(2, t.grandpa.direction)
        // Grandpa ends facing 2 without any logged direction change.
        assertFalse(t.has("grandpa: direction"))
        assertFalse(firewood(t).single().isVisible)
    }

    @Test
    fun firewoodJoinsTheStageOnceLoadedNeverAfterDispose() {
        val t = TestVillage()
        t.grandpa.runScript(GrandpaTestScene())
        // Right after the start nothing has joined; one 100 ms tick later the firewood is there
        // and loaded.
        assertTrue(firewood(t).isEmpty())
        t.village.tick(100)
        assertTrue(firewood(t).single().isLoaded())
        val d = TestVillage()
        d.grandpa.runScript(GrandpaTestScene())
        d.village.dispose()
        // The result 0 is only passed through; a condition that is never true ticks the full 1000
        // ms.
        d.until(0, 1000) { false }
        assertTrue(d.has("firewood: loaded"))
        // The firewood still logs that it loaded but is never added to the disposed village's
        // container.
        assertTrue(firewood(d).isEmpty())
    }
}
