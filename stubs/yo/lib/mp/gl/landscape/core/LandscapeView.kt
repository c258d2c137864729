// Stand-in for the landscape engine's view: its projection, nest, stage, sky part, renderer and physics.
package yo.lib.mp.gl.landscape.core

import stage.Container
import stage.Projector
import village.VillageArena

class LandscapeNest {
    var play = true
}

class LandscapeView(private val arena: VillageArena) {
    class SkyPart {
        private val container = Container("sky")
        fun getContainer() = container
    }

    /** The stage the view is on; the engine's is null once the view leaves it. */
    val stage: VillageArena? = arena
    val view = Projector(arena)
    /** The view's place in the engine's display tree: here, always its nest. */
    val parent: Any = LandscapeNest()
    private val skyPart = SkyPart()
    fun getSkyPart() = skyPart
    fun renderer() = arena.renderer()
    fun physics() = arena.getPhysics()
}
