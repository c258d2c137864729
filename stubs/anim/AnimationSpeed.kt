// Stand-in for the engine's global animation speed.
package anim

object AnimationSpeed {
    fun value() = 1f
}
