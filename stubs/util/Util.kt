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

/** The angle wrapped into -PI to PI. */
fun limitAngleRad(angle: Number): Float {
    val twoPi = 2 * Math.PI
    var a = angle.toDouble() % twoPi
    if (a >= Math.PI) a -= twoPi
    if (a < -Math.PI) a += twoPi
    return a.toFloat()
}
