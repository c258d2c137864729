// Stand-in for the landscape engine's script helpers: actor events, animation events and walking angles.
package script

import stage.Arena

class ActorEvent(val name: String)

class AnimationEvents {
    interface Listener {
        fun onEvent(e: Any)
    }

    class Event(val name: String)

    val listeners = mutableListOf<Listener>()

    fun addListener(listener: Listener) {
        listeners += listener
    }

    fun removeListener(listener: Listener) {
        listeners -= listener
    }
}

/** Walking angles in degrees: 0 is right (direction 2), 180 left (direction 1), 90 and 270 vertical. */
object Angles {
    enum class Type { DIAGONAL }
    enum class Facing { FRONT, BACK }

    private fun norm(angle: Int) = (angle % 360 + 360) % 360
    fun isStraight(angle: Int) = norm(angle) % 90 == 0
    fun isDiagonal(angle: Int) = norm(angle) % 90 == 45
    fun isVertical(angle: Int) = norm(angle) % 180 == 90

    /** 2 for a right-going angle, 1 for a left-going one, 0 for a vertical one. */
    fun sideOf(angle: Int) = norm(angle).let { if (it < 90 || it > 270) 2 else if (it in 91..269) 1 else 0 }

    /** A neighbouring angle, 45 either way, never vertical. */
    fun nextAngle(angle: Int): Int {
        var a = norm(angle)
        do a = norm(a + if (Arena.current().random().nextBoolean()) 45 else -45) while (isVertical(a))
        return a
    }
}
