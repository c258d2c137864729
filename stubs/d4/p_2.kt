// Stand-in for the engine's facing sign: 1 for direction 2 (right), -1 for direction 1 (left).
package d4

object p_2 {
    fun b(facing: Int) = if (facing == 2) 1f else -1f
}
