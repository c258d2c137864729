// Stand-in for the landscape engine's turn: asks the scene for the rotation animation, plays it, then faces the new way.
package village;

import rs.lib.mp.spine.SpineTrackEntry;
import script.Script;
import task.Task;

public class TurnTask extends Task {
    private final int direction;
    private SpineTrackEntry rotation;

    public TurnTask(int direction) {
        this.direction = direction;
        quiet = true;
    }

    /** Asks the scene which rotation animation a turn plays from what is on track 0, and logs the answer. */
    public static String rotationFor(Script script, int direction) {
        SpineTrackEntry current = script.getSkeleton().getCurrent(0);
        String rotation = script.getRotationAnimation(current == null ? "" : current.getAnimationName(), true);
        script.log("> turn to " + direction + (rotation != null ? " with " + rotation : ""));
        return rotation;
    }

    @Override
    public void doStart() {
        if (getActor().getDirection() == direction) {
            finish();
            return;
        }
        String anim = rotationFor(getScript(), direction);
        if (anim != null) rotation = getAnimator().setAnimation(0, anim, false);
        else doTick(0f);
    }

    @Override
    public void doTick(float dt) {
        if (rotation != null && !rotation.isComplete()) return;
        getActor().setDirection(direction);
        finish();
    }
}
