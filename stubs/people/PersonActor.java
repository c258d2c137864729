// Stand-in for the landscape engine's person actor: outfit, items, gait, animation set, home trip and being held by a script.
package people;

import java.util.ArrayList;
import java.util.List;

import character.AnimationSet;
import geom.Vector2;
import stage.Arena;
import stage.SpineActor;
import walk.HomeTrip;

public class PersonActor extends SpineActor {
    private final List<String> items = new ArrayList<>();
    private AnimationSet animSet;
    private int target;

    public PersonActor(Arena arena) {
        super(arena);
    }

    public void prepareForScript() {
        if (getScript() != null) getScript().cancel();
        log("prepared for a script");
    }

    public void releaseFromScript() { log("released"); }
    public void setOutfit(String outfit) { log("outfit " + outfit); }
    public boolean isHoldingItem() { return !items.isEmpty(); }

    /**
     * Only the item's name is kept; hand, layer, skin and placement arguments are ignored.
     */
    public void attachItem(int hand, int layer, String item, Object skin, float x, float y, Vector2 rotation,
            Vector2 offset, float angle, float pivot) {
        items.add(item);
        log("item " + item + " attached");
    }

    public void detachItem(String item) {
        if (items.remove(item)) log("item " + item + " detached");
    }

    public void setAnimSet(AnimationSet set) {
        animSet = set;
        log("animation set " + (set == null ? "cleared" : set));
    }

    /**
     * The trip is only logged, not kept.
     */
    public void setHomeTrip(HomeTrip trip) { log("home trip " + (trip == null ? "cleared" : trip)); }
    public int getTarget() { return target; }
    public void setTarget(int angle) { target = angle; }

    @Override
    public String walkAnimation() {
        return animSet != null ? animSet.getWalkAnim() : getGait() + "/0";
    }

    public float getViewportSideX(int side) { return getScreenEdgeX(side); }
    public float getSideX(int side) { return getHost().getLandscapeSideX(side, getWorldZ()); }
}
