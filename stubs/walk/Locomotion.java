// Stand-in for the landscape engine's locomotion: what plays on track 0 and the speed its provider gives for it.
package walk;

import rs.lib.mp.spine.SpineTrackEntry;
import script.Script;

public class Locomotion {
    public interface SpeedProvider {
        float speed(String animation, float trackTime);
    }

    private final Script script;
    private SpeedProvider provider;

    public Locomotion(Script script) {
        this.script = script;
    }

    public String[] getAnimationNames() {
        SpineTrackEntry entry = script.getSkeleton().getCurrent(0);
        return entry == null ? new String[0] : new String[] {entry.getAnimationName()};
    }

    public void setSpeedProvider(SpeedProvider value) { provider = value; }

    /** The provider's speed for the animation on track 0; NaN, its "not mine", and no provider give 0. */
    public float getVelocity() {
        SpineTrackEntry entry = script.getSkeleton().getCurrent(0);
        if (provider == null || entry == null) return 0f;
        float v = provider.speed(entry.getAnimationName(), entry.getTrackTime());
        return Float.isNaN(v) ? 0f : v;
    }
}
