// Stand-in for the landscape engine's animation task: plays on track 0 and ends when the animation completes.
package task;

import rs.lib.mp.spine.SpineTrackEntry;

public class AnimationTask extends Task {
    private final String animation;
    private float timeScale = 1f;
    private SpineTrackEntry entry;

    public AnimationTask(String animation) {
        this.animation = animation;
        quiet = true;
    }

    @Override
    public String getName() { return animation; }

    public void setTimeScale(float scale) { timeScale = scale; }
    public SpineTrackEntry getTrackEntry() { return entry; }

    @Override
    public void doStart() {
        entry = getAnimator().setAnimation(0, animation, false);
        entry.setTimeScale(timeScale);
    }

    @Override
    public void doTick(float dt) {
        onUpdate();
        if (entry.isComplete()) finish();
    }

    public void onUpdate() { }
}
