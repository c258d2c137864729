// Stand-in for the renderer's color transform helper.
package color

object ColorTransformUtil {
    fun copy(from: FloatArray, to: FloatArray) = from.copyInto(to)
}
