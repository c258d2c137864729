/*
 * Five prop actors stay out of the village container until attached, then join it in attach order.
 * Each one's description gives its name, skeleton file and scale; the snow angels are also not
 * interactive and update their z-order.
 */
package app.lannevik

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import testkit.TestVillage

class SausageActorTest {
    @Test
    fun propsJoinTheContainerOnAttach() {
        val v = TestVillage().village
        val props = listOf(SausageActor(v), StickActor(v), WaterSplashActor(v), WaterPluhActor(v), SnowAngelsActor(v))
        assertTrue(v.getContainer().children.isEmpty())
        props.forEach { it.attach() }
        // Four props share this scale; the water splash is checked against its own smaller one.
        val s = "scale 0.78124994"
        // The list comparison checks both that the attached actors are the container's children
        // and that their order is the attach order.
        assertEquals(props, v.getContainer().children)
        assertEquals(
            listOf(
                "sosiska (sosiska.skel, $s)", "stick (stick.skel, $s)",
                "water_splash (water_splash.skel, scale 0.23437499)", "water_pluh (water_pluh.skel, $s)",
                "snow_angels (snow_angels.skel, $s, not interactive, z-order updating)",
            ),
            props.map { it.describe() },
        )
    }
}
