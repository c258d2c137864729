// Stand-in for the landscape engine's walker of a scene's body: its position, walking angle and settings.
package walk;

import geom.Vector2;
import script.Script;

public class Walker {
    private final Script script;
    private Integer angle;

    public Walker(Script script) {
        this.script = script;
    }

    /** The way back from a step's target at the angle to the position: the target is the position minus this. */
    public Vector2 getDelta(int angle, float length) {
        double rad = Math.toRadians(angle);
        return new Vector2((float) -Math.cos(rad) * length, (float) -Math.sin(rad) * length);
    }

    public int getAngle() {
        return angle != null ? angle : script.getBody().getDirection() == 1 ? 180 : 0;
    }

    void setAngle(int value) { angle = value; }
    public Vector2 getWorldPositionXZ() { return script.getBody().getWorldPositionXZ(); }
    public float getWorldX() { return script.getBody().getWorldX(); }
    public float getWorldZ() { return script.getBody().getWorldZ(); }
    public String getCurrentAnimation() { return script.getBody().walkAnimation(); }
    /** No walking through: vertical walking is off. */
    public Walker getSettings() { return this; }
    public Walker getVertical() { return this; }
    public boolean isEnabled() { return false; }
}
