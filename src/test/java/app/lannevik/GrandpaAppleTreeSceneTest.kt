/*
 * Tests the apple tree scene through the village log. want builds the expected log block for one
 * action: the task name, then grandpa's track 0 animation, and for kicks and shakes the tree's
 * animation and sometimes an overlay animation, depending on the season. code maps each task name
 * to one letter, so a whole run becomes a string that a regex can check. The tests cover a summer
 * run that takes and frees the tree, each season's action sequence, which sound events play
 * sounds, and refusal of a second scene while the tree is owned.
 */
package app.lannevik

import org.junit.Assert.*
import org.junit.Test
import testkit.TestVillage

class GrandpaAppleTreeSceneTest {
    private val code = mapOf("action(0)" to "k", "action(5)" to "l", "action(1)" to "s", "action(2)" to "m",
        "shakeMega2" to "M", "action(6)" to "c", "action(4)" to "j", "action(7)" to "e")

    private fun want(s: String, a: String): List<String> {
        val w = s == "winter"
        val au = s == "autumn"
        // For example, want("winter", "action(0)") gives the task name, "grandpa
        // tree/kick_winter_tree", "apple_tree kick_tree" and "apple_tree_overlay
        // kick_winter_tree".
        fun on(g: String, t: String, o: String?) = listOf(a, "grandpa $g", "apple_tree $t") + listOfNotNull(o?.let { "apple_tree_overlay $it" })
        return when (a) {
            "action(0)" -> on(if (w) "tree/kick_winter_tree" else "tree/kick_tree", "kick_tree", if (w) "kick_winter_tree" else null)
            "action(1)" -> on("tree/shake_apple_tree", "shake_apple_tree", if (w) "kick_winter_tree" else null)
            "action(2)" -> on("tree/shake_winter_tree_mega", "shake_apple_tree_mega", "shake_winter_tree_mega")
            "shakeMega2" -> on(if (au) "tree/shake_autumn_tree_mega2" else "tree/shake_apple_tree_mega2", "shake_apple_tree_mega2", if (au) "shake_autumn_tree_mega2" else null)
            else -> listOf(a, "grandpa " + mapOf("action(5)" to "reaction/look_in_the_sky", "action(6)" to "apple/collection",
                "action(4)" to "apple/juggle apples", "action(7)" to "apple/eat")[a])
        }
    }

    @Test
    fun summerEndsWithTheApplesAndFreesTheTree() {
        val t = TestVillage(seed = 3)
        val trigger = GrandpaAppleTreeScene().trigger()
        assertEquals(8, trigger.landmark)
        assertTrue(trigger.isAvailable())
        val s = trigger.landscapeView
        t.grandpa.runScript(s)
        // The condition is never true, so this runs 20 s of the scene. Ownership and the sticky
        // tree_shake event are then checked mid-run.
        t.until(s, 20_000) { false }
        val tree = t.village.appleTree()
        assertSame(t.grandpa, tree.owner())
        assertTrue("tree_shake" in t.village.events().sticky)
        t.until(s) { s.isFinished() }
        // These are grandpa's track 0 animation names in order. The run must end with collection
        // followed by juggling or eating.
        val anims = t.log.filter { it.startsWith("grandpa: track 0") }.map { it.substringAfter("0 ").substringBefore(",") }
        assertEquals("apple/collection", anims[anims.size - 2])
        assertTrue(anims.last() in listOf("apple/juggle apples", "apple/eat"))
        assertTrue(s.isFinished())
        // After the finish the tree has no owner, no sticky event is left, and the trigger is
        // offered again.
        assertNull(tree.owner())
        assertTrue(t.village.events().sticky.isEmpty())
        assertTrue(trigger.isAvailable())
    }

    @Test
    fun eachSeasonShakesItsOwnWayAndOutsideSummerAKickBecomesAShake() {
        // This is the tail each season must show after two to four kicks, each possibly followed
        // by a look. For example, summer "kklksMscj" matches as "k", "kl", then "ksMs", "c" and
        // "j". Spring and naked allow only the kicks.
        val rest = mapOf("summer" to "[ksM]{4,7}c[je]", "autumn" to "[sM]{4,7}", "winter" to "s{2,4}m", "spring" to "", "naked" to "")
        var kicksTurned = 0
        for (seed in 1L..4) {
            val seqs = rest.mapValues { (season, tail) ->
                val t = TestVillage(season, seed = seed)
                t.run(GrandpaAppleTreeScene().trigger().landscapeView)
                val blocks = mutableListOf<MutableList<String>>()
                // A "grandpa: > " line opens a block holding the task name; its 11-character
                // prefix is dropped. Each non-idle track 0 line after it adds "<actor>
                // <animation>" to that block.
                for (l in t.log) if (l.startsWith("grandpa: > ")) blocks += mutableListOf(l.substring(11))
                else if (blocks.isNotEmpty() && "track 0" in l && "idle" !in l) blocks.last() += l.substringBefore(":") + " " + l.substringAfter("0 ").substringBefore(",")
                blocks.forEach { assertEquals(want(season, it[0]), it) }
                val seq = blocks.joinToString("") { code.getValue(it[0]) }
                assertTrue("$season $seq", seq.matches(Regex("(kl?){2,4}$tail")))
                // In winter, spring and naked, slots apple_1 and apple_2 have alpha 0. In summer
                // and autumn no slot alpha is set.
                val hidden = season in listOf("winter", "spring", "naked")
                assertEquals(if (hidden) mapOf("apple_1" to 0f, "apple_2" to 0f) else mapOf<String, Float>(),
                    t.village.appleTree().mainSpineView().skeleton.slotAlpha)
                seq
            }
            // Dropping summer's final "c" and "j"/"e" leaves a string as long as autumn's for the
            // same seed. Each position where they differ must be a summer kick against an autumn
            // shake. At least one such turn must occur across seeds 1 to 4.
            val su = seqs.getValue("summer").dropLast(2)
            val au = seqs.getValue("autumn")
            assertEquals(su.length, au.length)
            su.zip(au).forEach { (a, b) -> if (a != b) { assertEquals("ks", "$a$b"); kicksTurned++ } }
        }
        assertTrue(kicksTurned > 0)
    }

    @Test
    fun onlyType5SndEventsPlayTheSounds() {
        for (season in listOf("summer", "winter")) {
            val t = TestVillage(season)
            val s = GrandpaAppleTreeScene()
            t.grandpa.runScript(s)
            var last: Any? = null
            t.until(s) {
                val task = s.queue.current()
                // The identity check makes each new current task be probed exactly once.
                if (task != null && task !== last) {
                    last = task
                    val n = t.log.size
                    val entries = listOf(t.grandpa.skeleton, t.village.appleTree().mainSpineView().skeleton).map { it.getCurrent(0) }
                    // A type 3 "snd" and a type 5 "step" are fired on track 0 of grandpa and the
                    // tree. Neither may add a log line.
                    entries.forEach { it.fire(3, "snd"); it.fire(5, "step") }
                    assertEquals(n, t.log.size)
                    entries.forEach { it.fire(5, "snd") }
                    val heard = t.log.drop(n).map { it.substringAfter("sound ").substringBefore(",") }
                    // Only a type 5 "snd" plays sounds, heard in grandpa-then-tree order. For
                    // example, action(0) gives kick.ogg then kick2.ogg. The task name is the
                    // failure message.
                    assertEquals(task.name, when (task.name) {
                        "action(0)" -> listOf("kick.ogg", "kick2.ogg")
                        "action(1)" -> listOf("treeshake.ogg", "kick2.ogg")
                        "action(2)", "shakeMega2" -> listOf("treeshake2.ogg", "kick2.ogg")
                        else -> listOf()
                    }, heard)
                }
                s.isFinished()
            }
        }
    }

    @Test
    fun anOwnedTreeIsNotOfferedAndCannotBeStarted() {
        val t = TestVillage()
        // Running the first scene makes grandpa the tree's owner. A second scene's trigger is then
        // refused, its doStart throws, and the owner does not change.
        t.grandpa.runScript(GrandpaAppleTreeScene())
        val other = GrandpaAppleTreeScene()
        assertFalse(other.trigger().isAvailable())
        assertThrows(IllegalStateException::class.java) { other.doStart() }
        assertSame(t.grandpa, t.village.appleTree().owner())
    }
}
