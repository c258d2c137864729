// Stand-in for the landscape engine's 2D vector (also serves Vec2, Point2d and geometry.Vec2); every operation returns a new vector.
package geom;

import java.util.Locale;

public class Vector2 {
    private final float[] c;

    public Vector2(float x, float y) {
        c = new float[] {x, y};
    }

    public Vector2(float v) {
        this(v, v);
    }

    public Vector2(Vector2 other) {
        this(other.c[0], other.c[1]);
    }

    /**
     * The live backing array: writing into it changes this vector.
     */
    public float[] coords() { return c; }
    public float[] getCoords() { return c; }
    public float[] values() { return c; }
    public Vector2 add(Vector2 o) { return new Vector2(c[0] + o.c[0], c[1] + o.c[1]); }
    public Vector2 plus(Vector2 o) { return add(o); }
    public Vector2 sub(Vector2 o) { return new Vector2(c[0] - o.c[0], c[1] - o.c[1]); }
    public Vector2 minus(Vector2 o) { return sub(o); }
    public Vector2 scale(float f) { return new Vector2(c[0] * f, c[1] * f); }
    public float length() { return (float) Math.hypot(c[0], c[1]); }

    public Vector2 rotate(float radians) {
        double cos = Math.cos(radians), sin = Math.sin(radians);
        return new Vector2((float) (c[0] * cos - c[1] * sin), (float) (c[0] * sin + c[1] * cos));
    }

    public Line segmentTo(Vector2 end) { return new Line(this, end); }

    @Override
    public String toString() {
        return String.format(Locale.ROOT, "(%.1f, %.1f)", c[0], c[1]);
    }
}
