/*
 * Tests the kite scene through the village physics and grandpa's children. kite finds the child
 * whose content is a Convex, factors reads the physics joint values, and wait runs the clock with
 * a condition that is never true. The tests cover ropes unrolling and rolling up over time, joints
 * being built only once, disposal of the kite and ropes, and the rolled-up kite hanging 100 above
 * grandpa with a tilt set by his direction.
 */
package app.lannevik

import geom.Vector2
import org.junit.Assert.*
import org.junit.Test
import rs.lib.mp.pixi.Convex
import testkit.TestVillage
import util.limitAngleRad
import yo.lib.mp.gl.landscape.actor.LandscapeActor

class GrandpaKiteTest {
    private fun TestVillage.kite() = grandpa.children.first { it.content is Convex } as LandscapeActor
    private fun TestVillage.factors() = village.getPhysics().joints.values
    private fun TestVillage.start(s: GrandpaKite = GrandpaKite()) = s.also { grandpa.runScript(it) }
    private fun TestVillage.wait(ms: Long) = until(0, ms) { false }
    private fun TestVillage.assertFactors(f: Float) = factors().forEach { assertEquals(f, it, 1e-3f) }

    @Test
    fun unrollLengthensRopesOver5sBuildingThemOnce() {
        val t = TestVillage()
        t.start()
        t.until(0) { t.has("> unroll") }
        assertEquals(28, t.factors().size)
        t.assertFactors(0f)
        // The factor rises linearly from 0 at unroll, to 0.5 after 2.5 s, to 1 after 5 s.
        t.wait(2500)
        t.assertFactors(.5f)
        t.wait(2500)
        t.assertFactors(1f)
        t.wait(30_000)
        // After 35 s there are still three rope shape lines and 28 joints, so the ropes are never
        // rebuilt.
        assertEquals(3, t.count("rope shape"))
        assertEquals(28, t.factors().size)
        t.village.setWindSpeed(3f)
        t.wait(100)
        // A wind speed of 3 must show up as a windX of 150 within one 100 ms wait.
        assertEquals(150f, t.village.getPhysics().windX, 0f)
    }

    @Test
    fun eveningRollsUpClearsRopesAndSettlesKite() {
        val t = TestVillage(hour = 19)
        t.grandpa.setWorldPositionXZ(Vector2(-450f, 250f))
        t.start()
        t.until(0) { t.has("> rollUp") }
        t.wait(2500)
        t.assertFactors(.5f)
        // Waits for the second "> stop". By then every joint and body is gone and only the kite is
        // visible among grandpa's children.
        t.until(0) { t.count("> stop") == 2 }
        val k = t.kite()
        assertTrue(t.factors().isEmpty() && t.village.getPhysics().bodies.isEmpty())
        assertTrue(t.grandpa.children.none { it !== k && it.isVisible })
        assertEquals(t.grandpa.worldX, k.worldX, 1f)
        assertEquals(t.grandpa.worldY - 100f, k.worldY, 1f)
        t.wait(20_000)
        // Every step must appear in the log, at indices in this order.
        val at = listOf("> go to spot 2", "> rollUp", "shape removed", "not evasive", "> leave", "kite end").map { t.indexOf(it) }
        assertEquals(at.sorted(), at)
        assertFalse(-1 in at)
    }

    @Test
    fun disposeDisposesKiteRopeAndBothFreeRopes() {
        val t = TestVillage()
        val s = t.start()
        t.wait(12_000)
        s.finish()
        // Four disposed LandscapeActor children are expected: the kite, its rope and both free
        // ropes.
        assertEquals(4, t.grandpa.children.count { it is LandscapeActor && it.isDisposed })
    }

    @Test
    fun rolledUpKiteFollowsCenterObjWithTiltForDirection() {
        val t = TestVillage()
        t.start()
        val k = t.kite()
        for (d in 1..2) {
            t.grandpa.direction = d
            t.grandpa.worldX += 30f
            t.wait(100)
            assertEquals(t.grandpa.worldX, k.worldX, 0f)
            assertEquals(t.grandpa.worldY - 100f, k.worldY, 0f)
            // Each direction moves grandpa 30 along x. The kite must follow exactly and tilt by
            // the fixed factor times limitAngleRad(d).
            assertEquals(-.6981317f * limitAngleRad(d), k.rotation, 1e-6f)
        }
    }
}
