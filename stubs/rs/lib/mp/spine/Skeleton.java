// Stand-in for the spine runtime's skeleton and animation state of one actor (no skeleton data).
package rs.lib.mp.spine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import geom.Vector2;
import script.Script;
import stage.SpineActor;

public class Skeleton {
    private final SpineActor actor;
    private final Map<Integer, SpineTrackEntry> tracks = new TreeMap<>();
    public final Map<String, String> attachments = new HashMap<>();
    public final Map<String, Float> slotAlpha = new HashMap<>();
    public final Map<String, Vector2> boneScale = new HashMap<>();

    public Skeleton(SpineActor actor) {
        this.actor = actor;
    }

    public Skeleton getState() { return this; }
    public SpineTrackEntry getCurrent(int track) { return tracks.get(track); }
    public SpineTrackEntry currentEntry(int track) { return tracks.get(track); }

    /**
     * Any name is accepted; no animation data is checked.
     */
    public SpineTrackEntry setAnimation(int track, String name, boolean loop) {
        return play(track, name, loop, -1f, 0f);
    }

    public SpineTrackEntry play(int track, figure.AnimationRequest request) {
        return play(track, request.getName(), request.getLoop(), request.getMixDuration(), 0f);
    }

    public SpineTrackEntry play(int track, spineview.AnimationRequest request) {
        return play(track, request.getName(), request.getLoop(), -1f, request.getDelay());
    }

    /** Asks the acting scene for the mix into the new animation, unless the request gives one. */
    private SpineTrackEntry play(int track, String name, boolean loop, float mix, float delay) {
        SpineTrackEntry current = tracks.get(track);
        Script scene = actor.getScene();
        if (mix < 0 && scene != null) {
            mix = scene.getTransitionDuration(current == null ? "" : current.getAnimationName(), name);
        }
        // The mix is only logged; it is not stored on the entry.
        SpineTrackEntry entry = new SpineTrackEntry(actor, name, loop, delay);
        tracks.put(track, entry);
        actor.log("track " + track + " " + name + (loop ? " loop" : "") + (mix >= 0 ? ", mix " + mix : "")
                + (delay > 0 ? ", delay " + delay : ""));
        return entry;
    }

    public void clearTrack(int track) {
        if (tracks.remove(track) != null) actor.log("track " + track + " cleared");
    }

    /**
     * Clears tracks and bone scales only; attachments and slot alphas stay as set.
     */
    public void reset() {
        tracks.clear();
        boneScale.clear();
        actor.log("setup pose");
    }

    public void setSlotAlpha(String slot, float alpha) {
        slotAlpha.put(slot, alpha);
        actor.log("slot " + slot + " alpha " + alpha);
    }

    public void setAttachment(String slot, String name) {
        attachments.put(slot, name);
        actor.log("attachment " + slot + " = \"" + name + "\"");
    }

    public void setBoneScale(String bone, Vector2 scale) {
        boneScale.put(bone, scale);
        actor.log("bone " + bone + " scale " + scale);
    }

    /** No skeleton data: every object sits 100 above the actor. */
    public Vector2 objectPosition(String name) {
        return new Vector2(actor.getWorldX(), actor.getWorldY() - 100f);
    }

    public void advance(float dt) {
        for (SpineTrackEntry e : new ArrayList<>(tracks.values())) e.advance(dt);
    }
}
