// Stand-in for the landscape engine's gait builder.
package gait

import character.Value
import script.Angles

class Builder(val name: String) {
    var animation = ""

    fun setAnim(anim: String) {
        animation = anim
    }

    /**
     * In this stub these setters ignore their arguments.
     */
    fun setSpeed(value: Float) {}
    fun setLeftFrame(value: Int) {}
    fun setRightFrame(value: Int) {}
    fun setStepLength(value: Value) {}
    fun setSideStepLength(value: Value) {}
    fun setFrames(frames: Map<Angles.Type, Map<Angles.Facing, Value>>) {}
    fun setRotations(rotations: Map<Angles.Type, Map<Angles.Facing, Value>>) {}
}
