/*
 * Tests the grandma knit scene against the TestVillage log. anims pulls the track 0 animation
 * names from grandma's log lines. knitsThenEnds checks eleven default knits, then one of the two
 * end animations, then bench/end. Started through its starter, the scene first plays two start
 * animations. A restored scene skips them. A chapter that no interaction covers makes a tick
 * throw.
 */
package app.lannevik

import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import residents.ResidentType
import testkit.TestVillage
import weights.ScriptWeights

class GrandmaKnitSceneTest {
    private val ends = setOf("bench/knitting/fatality", "bench/knitting/end")

    /**
     * For example, "grandma: track 0 bench/start, loop" gives "bench/start".
     */
    private fun anims(t: TestVillage) = t.log.filter { it.startsWith("grandma: track 0 ") }
        .map { it.substringAfter("track 0 ").substringBefore(",") }

    private fun knitsThenEnds(a: List<String>) {
        assertEquals(List(11) { "bench/knitting/default" }, a.subList(0, 11))
        assertTrue(a[11] in ends)
        assertEquals(listOf("bench/end"), a.drop(12))
    }

    @Test
    fun knitsThroughTheStarter() {
        val t = TestVillage()
        val st = GrandmaKnitScene.GrandmaKnitStarter()
        assertEquals(34, st.index)
        assertEquals(ScriptWeights.getWeights().getValue(ResidentType.GRANDMA), st.weight, 0f)
        assertEquals(65f, st.chance, 0f)
        assertTrue(st.isEnabled)
        assertTrue(t.run(st.create(), t.grandma).isFinished())
        val a = anims(t)
        assertEquals(listOf("bench/start", "bench/knitting/start"), a.take(2))
        knitsThenEnds(a.drop(2))
        t.inOrder("interaction knit, chapter 1", "bench/knitting/start", "knit interaction on chapter 1",
            "bench/knitting/default", "track 0 bench/end", "next_script: script next_script start",
            "grandma: > leave bench", "script grandma_knit end")
    }

    @Test
    fun restoredStartSkipsStartAnimations() {
        val t = TestVillage()
        t.run(GrandmaKnitScene().apply { setRestored(true) }, t.grandma)
        knitsThenEnds(anims(t))
    }

    @Test
    fun chapterOtherThanTheInteractionsFailsTheTick() {
        val t = TestVillage()
        val s = GrandmaKnitScene()
        t.grandma.runScript(s)
        // The chapter is changed after the scene starts, so a later tick sees chapter 2. The
        // exception comes out of until.
        t.grandma.setChapter(2)
        assertThrows(IllegalStateException::class.java) { t.until(s) { s.isFinished() } }
    }
}
