// Stand-in for the landscape engine's geometry: vector aliases, lines and their intersections, sides.
package geom

typealias Vec2 = Vector2
typealias Point2d = Vector2
typealias Vector3d = Vector3

/** Distances this small count as zero: a point this near a line lies on it. */
private const val EPSILON = 0.01f

/** A segment from [start] to [end]; its parameter runs 0 at the start to 1 at the end. */
class Line(var start: Vector2, var end: Vector2) {
    fun vector() = end - start
    fun copy() = Line(start, end)
    fun pointAt(t: Float) = start + vector().scale(t)

    fun reverse() {
        val s = start
        start = end
        end = s
    }

    /** Moves the end to the parameter [t]. */
    fun scaleTo(t: Float) {
        end = pointAt(t)
    }

    /** Lengthens (or, when negative, shortens) the segment at its end. */
    fun extend(by: Float) {
        val v = vector()
        if (v.length() > 0f) end = end + v.scale(by / v.length())
    }

    /**
     * The parameter along this line, from its start onward, where it meets the other one's line; null when they are
     * parallel or meet behind the start (beyond a rounding error).
     */
    fun intersect(other: Line): Float? {
        val d = vector().coords()
        val e = other.vector().coords()
        val den = d[0] * e[1] - d[1] * e[0]
        if (den == 0f) return null
        val w = (other.start - start).coords()
        return ((w[0] * e[1] - w[1] * e[0]) / den).takeIf { it * vector().length() >= -EPSILON }
    }

    override fun toString() = "$start-$end"
}

object Geometry {
    /** True on the line or on its inner side: right of its direction, with z growing toward the bottom. */
    fun isOnSide(line: Line, p: Vector2): Boolean {
        val d = line.vector().coords()
        val w = (p - line.start).coords()
        return d[0] * w[1] - d[1] * w[0] <= EPSILON * line.vector().length()
    }
}
