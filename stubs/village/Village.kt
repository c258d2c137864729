// Stand-in for the landscape engine's village parts: depths, landmarks and route points, weather, the apple tree.
package village

import geom.Vector2
import stage.SpineActor

class Depth(val value: Float)

/** Depths grow toward the bottom of the screen; beyond far an actor is lost. */
class Depths {
    val top = Depth(200f)
    val bottom = Depth(700f)
    val far = Depth(1000f)
    val home = Depth(400f)
}

/** Landmarks, route points and spots share one numbering. */
class Landmarks {
    class Landmark(private val at: Vector2) {
        fun getPoint() = at
        fun getPosition() = at
        fun position() = at
    }

    fun point(n: Int) = Vector2((n % 10) * 100f - 450f, 250f + (n % 7) * 50f)
    fun byId(n: Int) = Landmark(point(n))
    fun getPoint(n: Int) = byId(n)
}

class Weather(private val kind: String) {
    val sky get() = this
    val precipitation get() = this
    fun isFalling() = kind == "rain" || kind == "snow"
    fun isFine() = kind == "clear"
}

/** The apple tree: its owner, its main skeleton view and its overlay. */
class AppleTree(village: VillageArena) {
    private var owner: SpineActor? = null
    private val main = SpineActor(village).apply { name = "apple_tree" }
    private val overlay = SpineActor(village).apply { name = "apple_tree_overlay"; isVisible = false }

    fun owner() = owner
    fun mainSpineView() = main
    fun overlaySpineView() = overlay

    fun setOwner(actor: SpineActor?) {
        owner = actor
        main.log("owner " + (actor?.name ?: "none"))
    }
}
