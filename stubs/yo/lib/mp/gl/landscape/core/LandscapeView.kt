// Stand-in for the landscape engine's view: its projection, nest, stage, sky part, renderer and physics.
package yo.lib.mp.gl.landscape.core

import stage.Container
import stage.Projector
import village.VillageArena

class LandscapeNest {
    var play = true
}

class LandscapeView(val stage: VillageArena) {
    class SkyPart {
        private val container = Container("sky")
        fun getContainer() = container
    }

    val view = Projector(stage)
    val parent = LandscapeNest()
    private val skyPart = SkyPart()
    fun getSkyPart() = skyPart
    fun renderer() = stage.renderer()
    fun physics() = stage.getPhysics()
}
