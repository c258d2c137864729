// Stand-in for the landscape engine's actor with a shape content and physics shapes (kept, not simulated).
package yo.lib.mp.gl.landscape.actor;

import java.util.ArrayList;
import java.util.List;

import geom.Vector2;
import physics.PhysicsWorld;
import rs.lib.mp.pixi.DisplayObject;
import rs.lib.mp.pixi.Path;
import stage.SpineActor;
import village.VillageArena;
import yo.lib.mp.gl.landscape.core.LandscapeView;

public class LandscapeActor extends SpineActor {
    private static int count;
    private final List<Long> bodies = new ArrayList<>();
    private final List<Long> joints = new ArrayList<>();
    private float rotation;
    private int coordinateSpace;

    public LandscapeActor(LandscapeView view, DisplayObject content) {
        super(view.getStage(), content);
        setName(content.getClass().getSimpleName().toLowerCase() + ++count);
    }

    private PhysicsWorld world() { return ((VillageArena) getOwnerArena()).getPhysics(); }

    public float getRotation() { return rotation; }
    public void setRotation(float value) { rotation = value; }
    public int getCoordinateSpace() { return coordinateSpace; }
    public void setCoordinateSpace(int value) { coordinateSpace = value; }
    public Long[] getPhysicsBody() { return bodies.toArray(new Long[0]); }

    public void addConvexShape(float density, float friction, float restitution, float damping, float a, float b) {
        bodies.add(world().newId());
        log("convex shape");
    }

    /** A body per point of the path and a joint between each two. */
    public List<Long> addRopeShape(float length, float width, Vector2 gravity, float damping, boolean a, boolean b) {
        int points = ((Path) getContent()).getPoints().length;
        List<Long> made = new ArrayList<>();
        for (int i = 0; i < points; i++) bodies.add(world().newId());
        for (int i = 1; i < points; i++) made.add(world().newId());
        joints.addAll(made);
        log("rope shape, length " + length + ", " + made.size() + " joints");
        return made;
    }

    public List<Long> addRopeShape(float length, float width, Vector2 gravity, float damping, boolean a) {
        return addRopeShape(length, width, gravity, damping, a, false);
    }

    public long addJointBall(SpineActor other, int body, int otherBody, Vector2 anchor, Vector2 otherAnchor) {
        long id = world().newId();
        joints.add(id);
        return id;
    }

    public void applyTorque(float torque) {
        if (!bodies.isEmpty()) world().getTorques().put(bodies.get(0), torque);
    }

    public void removeShape() {
        if (bodies.isEmpty()) return;
        for (Long id : bodies) world().getBodies().remove(id);
        for (Long id : joints) world().getJoints().remove(id);
        bodies.clear();
        joints.clear();
        log("shape removed");
    }
}
