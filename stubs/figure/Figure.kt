// Stand-in for the landscape engine's figure types: an animation request and the person's inertia modes.
package figure

class AnimationRequest(val name: String, val loop: Boolean, val mixDuration: Float = -1f)

class Person {
    enum class InertiaMode { NO_INERTIA }
}
