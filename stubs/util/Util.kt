// Stand-in for the util library: directions, random picks and angle limits.
package util

import stage.Arena

enum class Directions(val value: Int) {
    LEFT(1), RIGHT(2);

    companion object {
        fun of(direction: Int) = if (direction == 1) LEFT else RIGHT
    }
}

object Util {
    private fun random() = Arena.current().random()
    fun pick(vararg items: String) = items[random().nextInt(items.size)]
    fun randomBetween(from: Float, to: Float) = from + random().nextFloat() * (to - from)

    /** One item, each as likely as its weight. */
    fun pickWeighted(vararg items: Pair<Float, String>) = chance.WeightedPicker(*items).choose()!!
}

/** The angle folded by half turns into -PI/2 to PI/2, as a line's direction is. */
fun limitAngleRad(angle: Number): Float {
    var a = angle.toDouble() % Math.PI
    if (a >= Math.PI / 2) a -= Math.PI
    if (a < -Math.PI / 2) a += Math.PI
    return a.toFloat()
}
