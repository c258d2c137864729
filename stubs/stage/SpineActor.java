// Stand-in for the landscape engine's actor: position, direction, visibility, skeleton, loading and a running script.
package stage;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import geom.Vector2;
import rs.lib.mp.pixi.DisplayObject;
import rs.lib.mp.spine.Skeleton;
import script.ActorEvent;
import script.Script;
import village.VillageArena;

public class SpineActor {
    private final Arena arena;
    private final Skeleton skeleton = new Skeleton(this);
    private final DisplayObject content;
    private final List<Runnable> ready = new ArrayList<>();
    public final List<SpineActor> children = new ArrayList<>();
    private String name = "spine actor";
    private String skeletonFile = "";
    private float scale = 1f;
    private boolean interactive = true;
    private boolean zOrderUpdate;
    private boolean visible = true;
    private boolean loaded;
    private boolean disposed;
    private float worldX, worldY, worldZ;
    private int direction = 2;
    private String gait = "walk";
    private Script script;
    private Script scene;
    private Consumer<ActorEvent> eventHandler;

    public SpineActor(Arena arena) {
        this(arena, new DisplayObject());
    }

    protected SpineActor(Arena arena, DisplayObject content) {
        this.arena = arena;
        this.content = content;
        arena.register(this);
    }

    public void log(String text) {
        arena.log(name + ": " + text);
    }

    public String describe() {
        return name + " (" + (skeletonFile.isEmpty() ? "" : skeletonFile + ", ") + "scale " + scale + (interactive ? "" : ", not interactive")
                + (zOrderUpdate ? ", z-order updating" : "") + ")";
    }

    @Override
    public String toString() {
        return name;
    }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public void setSpineFolder(String folder) { }
    public void setTextureFolder(String folder) { }
    public void setSkeletonFiles(String[] files) { skeletonFile = String.join(",", files); }
    public void setDefaultAnimation(String animation) { }
    public float getScale() { return scale; }
    public void setScale(float scale) { this.scale = scale; }
    public void setInteractive(boolean value) { interactive = value; }
    public void setZOrderUpdateEnabled(boolean value) { zOrderUpdate = value; }

    /** The host's call once the actor is placed. */
    public void attach() { }

    public Arena getOwnerArena() { return arena; }
    public VillageArena getHost() { return (VillageArena) arena; }

    public boolean isVisible() { return visible; }

    public void setVisible(boolean value) {
        if (visible != value) log(value ? "shown" : "hidden");
        visible = value;
    }

    /** Loading finishes on a later tick; then the callbacks run. */
    public void onReady(Runnable callback) {
        ready.add(callback);
        if (ready.size() == 1) arena.later(() -> {
            loaded = true;
            log("loaded");
            for (Runnable r : new ArrayList<>(ready)) r.run();
        });
    }

    public SpineActor requestLoad(Runnable callback) {
        onReady(callback);
        return this;
    }

    public boolean isLoaded() { return loaded; }

    public float getWorldX() { return worldX; }
    public void setWorldX(float x) { worldX = x; }
    public float getWorldY() { return worldY; }
    public void setWorldY(float y) { worldY = y; }
    public float getWorldZ() { return worldZ; }
    public void setWorldZ(float z) { worldZ = z; }
    public Vector2 getWorldPositionXZ() { return new Vector2(worldX, worldZ); }
    public Vector2 getWorldPositionXY() { return new Vector2(worldX, worldY); }

    public void setWorldPositionXZ(Vector2 p) {
        worldX = p.coords()[0];
        worldZ = p.coords()[1];
        log("placed at " + p);
    }

    public int getDirection() { return direction; }

    public void setDirection(int value) {
        if (direction != value) log("direction " + value);
        direction = value;
    }

    public String getGait() { return gait; }

    public void setGait(String value) {
        gait = value;
        log("gait " + value);
    }

    /** The base animation a walk plays. */
    public String walkAnimation() { return gait; }

    public void addChild(SpineActor child) {
        children.add(child);
        log("child " + child.getName() + " added");
    }

    public DisplayObject getContent() { return content; }
    public Skeleton getSkeleton() { return skeleton; }
    public Skeleton skeleton() { return skeleton; }
    public Skeleton getLandscapeView() { return skeleton; }

    public rs.lib.mp.spine.SpineTrackEntry playAnimation(int track, String name, boolean loop, boolean force) {
        return skeleton.setAnimation(track, name, loop);
    }

    public rs.lib.mp.spine.SpineTrackEntry setAnimation(int track, String name, boolean loop, boolean force) {
        return skeleton.setAnimation(track, name, loop);
    }

    public void setEventHandler(Consumer<ActorEvent> handler) { eventHandler = handler; }

    /** The script this actor runs; a running one is replaced, not ended. */
    public void runScript(Script s) {
        script = s;
        s.start(this);
    }

    public Script getScript() { return script; }
    /** The innermost script acting on this actor: the engine asks it about mixes, turns and base animations. */
    public Script getScene() { return scene; }
    public void setScene(Script s) { scene = s; }

    public void tick(long dt) {
        skeleton.advance(dt / 1000f);
        if (script != null && !script.isFinished()) script.tick(dt);
    }

    public boolean isDisposed() { return disposed; }

    public void dispose() {
        disposed = true;
        arena.unregister(this);
        log("disposed");
    }

    public float getScreenEdgeX(int edge) {
        return getHost().screenEdgeX(edge, worldZ);
    }

    public Projector requireProjector() { return getHost().getView().getView(); }
}
