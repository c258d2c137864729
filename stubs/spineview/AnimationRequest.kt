// Stand-in for the spine view's animation request.
package spineview

class AnimationRequest(val name: String, val loop: Boolean, val delay: Float = 0f)
