// Stand-in for the math library: directions (1 left, 2 right), distances and angles.
package math

import stage.Arena

object Direction {
    fun random() = 1 + Arena.current().random().nextInt(2)

    /** The screen edge an actor going this way starts from: the opposite side. */
    fun toEdge(direction: Int) = if (direction == 2) 1 else 2
    fun toSign(direction: Int) = if (direction == 2) 1f else -1f
}

/** A distance; world units are its own. */
class Distance(private val value: Float) {
    fun toWorld() = value
}

object MathUtil {
    fun toRadians(degrees: Float) = Math.toRadians(degrees.toDouble())

    /** The angle [t] of the way from [a] to [b], the short way round. */
    fun mixAngle(a: Float, b: Float, t: Float): Float {
        var d = (b - a) % (2 * Math.PI.toFloat())
        if (d > Math.PI) d -= 2 * Math.PI.toFloat()
        if (d < -Math.PI) d += 2 * Math.PI.toFloat()
        return a + d * t
    }
}
