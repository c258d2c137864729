// Stand-in for the village road: its depth and the lanes on either side.
package road

class Road {
    enum class Side { ABOVE_ROAD, BELOW_ROAD }

    class Lane(private val offset: Float) {
        fun getOffset() = offset
    }

    fun getZ() = 300f
    fun getLane(side: Side) = Lane(if (side == Side.ABOVE_ROAD) -60f else 60f)
}
