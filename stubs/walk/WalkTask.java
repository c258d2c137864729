// Stand-in for the landscape engine's walk: the actor covers the way to its target at its gait's speed.
package walk;

import geom.Vector2;
import script.Script;
import stage.SpineActor;
import task.Task;
import village.TurnTask;

public class WalkTask extends Task {
    private final String name;
    private Vector2 target;
    private Vector2 unit;
    private float remaining;
    private boolean keepFacing;
    private int faceAtEnd;

    public WalkTask(String name, Vector2 target) {
        this.name = name;
        this.target = target;
        quiet = true;
    }

    @Override
    public String getName() { return name; }

    public void setTarget(Vector2 value) { target = value; }
    public void setKeepFacing(boolean value) { keepFacing = value; }
    protected void setFaceAtEnd(int direction) { faceAtEnd = direction; }

    /** Where the walk goes, asked at its start. */
    protected Vector2 target() { return target; }

    @Override
    public void doStart() {
        SpineActor actor = getActor();
        Script script = getScript();
        Vector2 to = target();
        Vector2 way = to.sub(actor.getWorldPositionXZ());
        remaining = way.length();
        unit = remaining > 0 ? way.scale(1 / remaining) : new Vector2(0f);
        String base = actor.walkAnimation();
        boolean allowed = script.isBaseAnimationAllowed(base);
        script.log("> " + getName() + " -> " + to + (allowed ? "" : ", base " + base + " refused"));
        if (remaining > 0) script.getWalker().setAngle(angleOf(way));
        int facing = way.coords()[0] > 0 ? 2 : 1;
        if (!keepFacing && Math.abs(way.coords()[0]) > 0.5f && actor.getDirection() != facing) {
            TurnTask.rotationFor(script, facing);
            actor.setDirection(facing);
        }
        if (allowed) getAnimator().setAnimation(0, base, true);
        if (remaining == 0) arrive();
    }

    @Override
    public void doTick(float dt) {
        SpineActor actor = getActor();
        float step = Math.min(remaining, speed(actor.getGait()) * getScript().walkSpeedFactor() * dt);
        actor.setWorldX(actor.getWorldX() + unit.coords()[0] * step);
        actor.setWorldZ(actor.getWorldZ() + unit.coords()[1] * step);
        remaining -= step;
        if (remaining <= 0) arrive();
    }

    private void arrive() {
        if (faceAtEnd != 0 && getActor().getDirection() != faceAtEnd) {
            TurnTask.rotationFor(getScript(), faceAtEnd);
            getActor().setDirection(faceAtEnd);
        }
        finish();
    }

    static float speed(String gait) {
        switch (gait) {
            case "run": return 200f;
            case "slow": return 50f;
            default: return 100f;
        }
    }

    /** The walking angle of a way, to 45 degrees: 0 right, 90 toward the bottom, 180 left. */
    static int angleOf(Vector2 way) {
        double deg = Math.toDegrees(Math.atan2(way.coords()[1], way.coords()[0]));
        return (int) ((Math.round(deg / 45) * 45 + 360) % 360);
    }
}
