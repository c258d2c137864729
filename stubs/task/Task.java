// Stand-in for the landscape engine's task: started, ticked and finished by its script's queue.
package task;

import rs.lib.mp.spine.Skeleton;
import rs.lib.mp.spine.SpineTrackEntry;
import script.Script;
import stage.SpineActor;

public class Task {
    private Script script;
    private boolean finished;
    private long elapsed;
    /** Set by timed tasks: they finish after this many ms. */
    protected long duration = -1;
    /** Quiet tasks log nothing of their own start. */
    protected boolean quiet;

    public String getName() { return getTaskName(); }
    public String getTaskName() { return getClass().getSimpleName(); }
    public Script getScript() { return script; }
    public SpineActor getActor() { return script.getBody(); }
    public Skeleton getAnimator() { return getActor().getSkeleton(); }
    public boolean isFinished() { return finished; }

    /** What this task stands for: an adapter answers its subject. */
    public Object subject() { return this; }

    public void start(Script s) {
        script = s;
        if (!quiet) s.log("> " + getName());
        doStart();
        if (!finished) onStart();
    }

    public void tick(long dt) {
        if (finished) return;
        elapsed += dt;
        doTick(dt / 1000f);
        if (!finished && duration >= 0 && elapsed >= duration) finish();
    }

    public void doStart() { }
    public void onStart() { }
    public void doTick(float dt) { }
    public void onFinish() { }
    /** The script ended while this task ran. */
    public void stop() { }

    public void finish() {
        if (finished) return;
        finished = true;
        onFinish();
    }

    public void done() { finish(); }

    /** Ends this task once the animation on the track completes. */
    public void tickAnimation(int track, float dt) {
        SpineTrackEntry entry = getAnimator().getCurrent(track);
        if (entry == null || entry.isComplete()) finish();
    }
}
