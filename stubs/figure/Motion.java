// Stand-in for the landscape engine's motion of a scene's body: velocity, inertia and acceleration.
package figure;

import geom.Vector2;
import geom.Vector3;
import script.Script;
import stage.SpineActor;

public class Motion {
    /** Velocities are in units per 1/60 s frame. */
    private static final float FRAMES_PER_SECOND = 60f;
    private final Script script;
    private Person.InertiaMode inertia;
    private Vector3 velocity = new Vector3(0f, 0f, 0f);

    public Motion(Script script) {
        this.script = script;
    }

    public void setInertia(Person.InertiaMode mode) { inertia = mode; }
    public float getMaxSpeed() { return 1f; }
    public Vector3 velocity() { return velocity; }
    public void setVelocity(Vector3 value) { velocity = value; }

    /** Moves the velocity toward the target (at once without inertia), then the body by it. */
    public void accelerate(Vector2 target, float maxAcceleration, float dt) {
        float[] v = velocity.components();
        float[] t = target.coords();
        for (int i = 0; i < 2; i++) {
            int c = i * 2;
            float change = t[i] - v[c];
            if (inertia != Person.InertiaMode.NO_INERTIA) {
                change = Math.max(-maxAcceleration * dt, Math.min(maxAcceleration * dt, change));
            }
            v[c] += change;
        }
        SpineActor body = script.getBody();
        body.setWorldX(body.getWorldX() + v[0] * dt * FRAMES_PER_SECOND);
        body.setWorldZ(body.getWorldZ() + v[2] * dt * FRAMES_PER_SECOND);
    }
}
