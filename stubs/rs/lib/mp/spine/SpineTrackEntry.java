// Stand-in for the spine runtime's track entry: every animation has one fixed length and tells its listener each completed loop (type 3).
package rs.lib.mp.spine;

import kotlin.Unit;
import kotlin.jvm.functions.Function4;
import stage.SpineActor;

public class SpineTrackEntry {
    public static final float LENGTH = 5f;
    private final SpineActor actor;
    private final String animation;
    private final boolean loop;
    private float trackTime;
    private float timeScale = 1f;
    private int loops;
    private Function4<SpineTrackEntry, Integer, Integer, String, Unit> listener;

    SpineTrackEntry(SpineActor actor, String animation, boolean loop, float delay) {
        this.actor = actor;
        this.animation = animation;
        this.loop = loop;
        trackTime = -delay;
    }

    public String getAnimationName() { return animation; }
    public float getTrackTime() { return Math.max(0f, trackTime); }
    public void setTrackTime(float time) { trackTime = time; }
    public float getTrackDuration() { return LENGTH; }

    public void setTimeScale(float scale) {
        if (scale != 1f) actor.log(animation + " time scale " + scale);
        timeScale = scale;
    }

    public boolean isComplete() { return trackTime >= LENGTH; }
    public int getCurrentFrame() { return (int) (getTrackTime() * 30); }
    public Function4<SpineTrackEntry, Integer, Integer, String, Unit> getListener() { return listener; }
    public void setListener(Function4<SpineTrackEntry, Integer, Integer, String, Unit> l) { listener = l; }

    /** Tells the listener an event: 3 is a completed loop, 5 a named spine event. */
    public void fire(int type, String name) {
        if (listener != null) listener.invoke(this, type, 0, name);
    }

    void advance(float dt) {
        if (!loop && isComplete()) return;
        trackTime += dt * timeScale;
        while (trackTime >= LENGTH * (loops + 1)) {
            loops++;
            fire(3, "complete");
            if (!loop) break;
        }
    }
}
