// Stand-in for the common library: the debug switch, sides and directions, range mapping.
package common

object Debug {
    var isEnabled = false
}

/** Sides and directions share numbers: 1 left, 2 right. */
object Dirs {
    fun sign(side: Int) = if (side == 2) 1f else -1f
    fun sideName(side: Int) = if (side == 2) "right" else "left"
    /** The direction facing in from a side. */
    fun dirOf(side: Int) = 3 - side
}

object Maths {
    fun mapRange(value: Float, fromLow: Float, fromHigh: Float, toLow: Float, toHigh: Float) =
        toLow + (value - fromLow) / (fromHigh - fromLow) * (toHigh - toLow)
}
