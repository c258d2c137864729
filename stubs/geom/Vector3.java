// Stand-in for the landscape engine's 3D vector (also serves Vector3d).
package geom;

public class Vector3 {
    private final float[] c;

    public Vector3(float x, float y, float z) {
        c = new float[] {x, y, z};
    }

    public float[] components() { return c; }

    /**
     * A zero vector comes back as this same instance.
     */
    public Vector3 normalize() {
        float len = (float) Math.sqrt(c[0] * c[0] + c[1] * c[1] + c[2] * c[2]);
        return len == 0f ? this : new Vector3(c[0] / len, c[1] / len, c[2] / len);
    }

    @Override
    public String toString() {
        return "(" + c[0] + ", " + c[1] + ", " + c[2] + ")";
    }
}
