// Stand-in for the landscape engine's enter-home task: plays the home animation where the scene allows it.
package walk;

import rs.lib.mp.spine.SpineTrackEntry;
import task.Task;

public class EnterHomeTask extends Task {
    private SpineTrackEntry entry;

    public EnterHomeTask() {
        quiet = true;
    }

    @Override
    public void doStart() {
        String anim = "home/in";
        boolean allowed = getScript().isBaseAnimationAllowed(anim);
        getScript().log("> enter home" + (allowed ? "" : ", base " + anim + " refused"));
        if (allowed) entry = getAnimator().setAnimation(0, anim, false);
        else finish();
    }

    @Override
    public void doTick(float dt) {
        if (entry.isComplete()) finish();
    }
}
