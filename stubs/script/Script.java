// Stand-in for the landscape engine's script runtime, shared by every script kind: a task queue, alongside activities, child scripts, hooks and callbacks.
package script;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import figure.Motion;
import geom.Vector2;
import grandma.Grandma;
import landscape.EventBus;
import landscape.ScriptTrigger;
import people.PersonActor;
import random.RandomSource;
import rs.lib.mp.spine.Skeleton;
import rs.lib.mp.spine.SpineTrackEntry;
import stage.ActivityResponse;
import stage.SoundPlayer;
import stage.SpineActor;
import task.AnimationTask;
import task.CallbackTask;
import task.DelayTask;
import task.Task;
import village.Landmarks;
import village.VillageArena;
import village.Weather;
import walk.Locomotion;
import walk.WalkTask;
import walk.Walker;
import yo.lib.mp.gl.landscape.core.LandscapeView;

public class Script {
    private final String id;
    private final VillageArena arena = VillageArena.current();
    private final TaskQueue queue = new TaskQueue(this);
    private final List<Task> alongside = new ArrayList<>();
    private final List<Runnable> finishCallbacks = new ArrayList<>();
    private final Motion motion = new Motion(this);
    private final Locomotion locomotion = new Locomotion(this);
    private final Walker walker = new Walker(this);
    private final Tracker tracker = new Tracker();
    private SpineActor body;
    private Script parent;
    private Object host = arena;
    private boolean started, finished, cancelled, cancelable = true, restored, finishAfterTasks;
    private long startTime;
    private int launchMode, state;

    public Script(String id) {
        this.id = id;
    }

    public String getId() { return id; }

    public void log(String text) {
        arena.log((body != null ? body.getName() : id) + ": " + text);
    }

    // ---- the run: start, tick, idle, finish, cancel

    public void start(SpineActor actor) {
        if (actor != null) body = actor;
        started = true;
        startTime = arena.time();
        if (body != null) body.setScene(this);
        log("script " + id + " start");
        onAttach();
        onCreate();
        createActors();
        onStart();
        doStart();
        addStartTasks();
        queue.startNext();
    }

    public void tick(long dt) {
        if (finished) return;
        onTick(dt);
        update(dt);
        for (Task t : new ArrayList<>(alongside)) {
            t.tick(dt);
            if (t.isFinished()) alongside.remove(t);
        }
        if (!finished) queue.tick(dt);
        if (!finished && queue.isEmpty()) idle();
    }

    /** Nothing is queued: the hooks are asked for more; with nothing more to do the script ends. */
    protected void idle() {
        if (finishAfterTasks) {
            finish();
            return;
        }
        if (onIdle()) return;
        onStep();
        onQueueEmpty();
        doNext();
        doThink();
        addMainTasks();
        if (!finished && queue.isEmpty() && alongside.isEmpty()) finish();
    }

    public void finish() {
        if (finished) return;
        finished = true;
        Task current = queue.current();
        if (current != null) current.stop();
        onFinish();
        doFinish();
        dispose();
        onDispose();
        log("script " + id + " end" + (cancelled ? " (cancelled)" : ""));
        if (body != null && body.getScene() == this) body.setScene(parent != null && parent.body == body ? parent : null);
        for (Runnable r : new ArrayList<>(finishCallbacks)) r.run();
    }

    public void cancel() {
        if (finished || !cancelable) return;
        cancelled = true;
        doCancel();
        finish();
    }

    public boolean isFinished() { return finished; }
    public boolean isCancelled() { return cancelled; }

    // ---- hooks, each called at its moment

    public void onAttach() { }
    public void onCreate() { }
    public void createActors() { }
    public void onStart() { }
    public void doStart() { }
    public void addStartTasks() { }
    public void onTick(long dt) { }
    public void update(long dt) { }
    public boolean onIdle() { return false; }
    public void onStep() { }
    public void onQueueEmpty() { }
    public void doNext() { }
    public void doThink() { }
    public void addMainTasks() { }
    public void onFinish() { }
    public void doFinish() { }
    public void dispose() { }
    public void onDispose() { }
    public void doCancel() { }
    /** Called when a child script ends. */
    public boolean handleExit() { return false; }
    public ActivityResponse onActivityRequest(String activityId) { return ActivityResponse.ACCEPT; }
    public boolean isAvailable() { return canStart(); }
    public boolean canStart() { return true; }
    public float getWeight() { return 1f; }
    public float getTransitionDuration(String cur, String next) { return mixDuration(cur, next); }
    public float mixDuration(String cur, String next) { return 0.2f; }
    public String getRotationAnimation(String walkAnim, boolean rotate) { return rotationAnimation(walkAnim, rotate); }
    public String rotationAnimation(String walkAnim, boolean rotate) { return null; }
    public boolean isBaseAnimationAllowed(String baseAnim) { return acceptsBaseAnimation(baseAnim); }
    public boolean acceptsBaseAnimation(String baseAnim) { return isAllowedAnim(baseAnim); }
    public boolean isAllowedAnim(String baseAnim) { return true; }
    public void onSpineEvent(SpineTrackEntry track, String eventName) { }
    public ScriptTrigger trigger() { return null; }
    /** The scene's own walking speed factor. */
    public float walkSpeedFactor() { return 1f; }

    // ---- settings

    public void setStandalone(boolean value) { }
    public void setSeasonal(boolean value) { }
    public void setInterruptible(boolean value) { }
    public void setCancelable(boolean value) { cancelable = value; }
    public void setRestorable(boolean value) { }
    /** The host's: this start restores a saved state. */
    public void setRestored(boolean value) { restored = value; }
    public boolean tryRestore(int level) { return restored; }
    public boolean isRestored(int level) { return restored; }
    public void setLayer(int layer) { }
    public void setPhase(int phase) { log("phase " + phase); }
    public void setMode(int mode) { }
    public void setChance(float chance) { }
    public int getLaunchMode() { return launchMode; }
    public void setLaunchMode(int mode) { launchMode = mode; }
    public Object getHost() { return host; }
    public void setHost(Object value) { host = value; }
    public SpineActor getBody() { return body; }

    public void setBody(SpineActor actor) {
        body = actor;
        if (started) actor.setScene(this);
    }

    public void setState(int value) { state = value; }
    public void resetState() { state = 0; }
    public boolean canPlay(int value) { return state != value; }

    // ---- the queue

    public TaskQueue getQueue() { return queue; }
    public TaskQueue scriptQueue() { return queue; }
    public void add(Task task) { queue.add(task); }
    public void enqueue(Task task) { queue.add(task); }
    public void addTask(Task task) { queue.add(task); }
    public void addMove(Task task) { queue.add(task); }
    public void insertTask(Task task) { queue.add(task); }

    public void runAlongside(Task task) {
        alongside.add(task);
        task.start(this);
    }

    public void delay(long ms) { queue.add(new DelayTask(ms)); }
    public void waitFor(long ms) { queue.add(new DelayTask(ms)); }
    public void addAnimation(String name) { queue.add(new AnimationTask(name)); }
    public void playAnimation(String name) { queue.add(new AnimationTask(name)); }
    public void addIdleTask() { queue.add(new AnimationTask("idle")); }
    public void onEvent(Runnable callback) { queue.add(new CallbackTask(callback)); }
    public void moveTo(Vector2 target) { queue.add(new WalkTask("move", target)); }
    public void endBehavior() { queue.add(new EndScriptTask()); }
    public void finishAfterTasks() { finishAfterTasks = true; }
    public void doOnFinish(Runnable callback) { finishCallbacks.add(callback); }
    public void cleanUp() { }
    public long getStayDuration() { return 0; }
    /** A stay: the next thought waits this long. */
    public void setStayDuration(long ms) { queue.add(new DelayTask("stay", ms)); }

    public void runChild(Script child) { runChild(child, null); }
    public void launch(Script child) { runChild(child, null); }

    /** Queues the child: it runs on this script's body when its turn comes, and this waits for its end. */
    public void runChild(Script child, Consumer<Script> onEnd) {
        queue.add(new Task() {
            @Override
            public String getName() { return "run " + child.getId(); }

            @Override
            public void doStart() {
                child.parent = Script.this;
                if (child.body == null) child.body = getBody();
                child.doOnFinish(() -> {
                    if (onEnd != null) onEnd.accept(child);
                    finish();
                    handleExit();
                });
                child.start(child.body);
            }

            @Override
            public void tick(long dt) { child.tick(dt); }

            @Override
            public void stop() { child.cancel(); }
        });
    }

    // ---- the world: one arena under every name

    public VillageArena getWorld() { return arena; }
    public VillageArena getVillage() { return arena; }
    public VillageArena getStage() { return arena; }
    public VillageArena stage() { return arena; }
    public VillageArena getLandscape() { return arena; }
    public VillageArena landscape() { return arena; }
    public VillageArena getContext() { return arena; }
    public VillageArena context() { return arena; }
    public VillageArena host() { return arena; }
    public VillageArena getEnvironment() { return arena; }
    public VillageArena getDayState() { return arena; }
    public VillageArena getLandscapeState() { return arena; }
    public LandscapeView getLandscapeView() { return arena.getView(); }
    public LandscapeView landscapeView() { return arena.getView(); }
    public EventBus eventBus() { return arena.events(); }
    public AnimationEvents getAnimationEvents() { return arena.getAnimationEvents(); }
    public SoundPlayer getSoundPlayer() { return arena.getSoundPlayer(); }
    public SoundPlayer soundPlayer() { return arena.getSoundPlayer(); }
    public RandomSource getRandom() { return arena.random(); }
    public RandomSource random() { return arena.random(); }
    public String getSeason() { return arena.getSeason(); }
    public String seasonId() { return arena.getSeason(); }
    public String getSeasonId() { return arena.getSeason(); }
    public int hour() { return arena.getHour(); }
    public Weather getWeather() { return arena.getWeather(); }
    public Landmarks getLandmarks() { return arena.getLandmarks(); }
    public Landmarks landmarks() { return arena.getLandmarks(); }
    public Landmarks getRoute() { return arena.getLandmarks(); }
    public float getRunTime() { return getElapsed() / 1000f; }
    public long getElapsed() { return arena.time() - startTime; }

    // ---- the body and its parts

    public SpineActor getSceneActor() { return body; }
    public SpineActor actor() { return body; }
    public SpineActor getLandscapeActor() { return body; }
    public SpineActor getScriptActor() { return body; }
    public PersonActor getCharacter() { return (PersonActor) body; }
    public PersonActor getFigure() { return (PersonActor) body; }
    public Grandma getPartner() { return arena.getGrandma(); }
    public Grandma getPartnerActor() { return arena.getGrandma(); }
    public Skeleton getSkeleton() { return body.getSkeleton(); }
    public Skeleton skeleton() { return body.getSkeleton(); }
    public Skeleton getSpine() { return body.getSkeleton(); }
    public Skeleton getAnimator() { return body.getSkeleton(); }
    public Skeleton animator() { return body.getSkeleton(); }
    public Skeleton animation() { return body.getSkeleton(); }
    public Skeleton spineController() { return body.getSkeleton(); }
    public Motion getMotion() { return motion; }
    public Motion motion() { return motion; }
    public Locomotion getLocomotion() { return locomotion; }
    public Walker getWalker() { return walker; }
    public Tracker getTracker() { return tracker; }
    public Vector2 getPosition() { return body.getWorldPositionXZ(); }
    public int getFacing() { return body.getDirection(); }

    public void prepare() { body.setVisible(true); }
    public void prepareGrandpa() { prepare(); }

    public boolean isNearPoint(int n) { return isAtSpot(n); }
    public boolean isAtSpot(int n) { return getPosition().sub(arena.getLandmarks().point(n)).length() < 30f; }
    public void placeAtSpot(int n) { placeAtPoint(n); }

    public void placeAtPoint(int n) { body.setWorldPositionXZ(arena.getLandmarks().point(n)); }
    public void resetPosition() { body.setWorldPositionXZ(arena.home()); }

    public void restoreAt(int direction, Vector2 position) {
        log("restored");
        body.setWorldPositionXZ(position);
        body.setDirection(direction);
    }

    public Task createReturnScript() { return new WalkTask("return", arena.home()); }
    public Task createEnterHomeTask() { return new walk.EnterHomeTask(); }
    public item.PutAwayTask createPutAwayTask() { return new item.PutAwayTask(); }

    /** Stand-in for the engine's exit tracker. */
    public class Tracker {
        public void exited() { log("tracker: exited " + id); }
    }
}
