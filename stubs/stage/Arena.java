// Stand-in for the landscape engine's arena: world clock, log, random source, actors and container.
package stage;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Locale;

import random.RandomSource;
import script.Script;

public class Arena {
    private static Arena current;
    public final List<String> lines = new ArrayList<>();
    public boolean echo;
    private long time;
    private boolean disposed;
    private final RandomSource random;
    private final Container container = new Container("stage");
    private final List<SpineActor> actors = new ArrayList<>();
    private final Map<Runnable, Long> later = new LinkedHashMap<>();
    private final List<Script> scripts = new ArrayList<>();

    public Arena(long seed) {
        random = new RandomSource(seed);
        current = this;
    }

    public static Arena current() {
        return current;
    }

    public long time() {
        return time;
    }

    public RandomSource random() {
        return random;
    }

    public void log(String text) {
        String line = String.format(Locale.ROOT, "%8.1f  %s", time / 1000.0, text);
        lines.add(line);
        if (echo) System.out.println(line);
    }

    public Container getContainer() {
        return container;
    }

    public boolean isDisposed() {
        return disposed;
    }

    public void dispose() {
        disposed = true;
        log("stage disposed");
    }

    /** Runs on the next tick: loads finish there, never at once. */
    public void later(Runnable r) {
        runLater(r, 0);
    }

    /** Runs on the first tick at least this many ms of world time from now. */
    public void runLater(Runnable r, long delayMs) {
        later.put(r, time + delayMs);
    }

    void register(SpineActor actor) {
        actors.add(actor);
    }

    void unregister(SpineActor actor) {
        actors.remove(actor);
    }

    /** Runs a script at the village level, not on an actor. */
    public void startScript(Script script) {
        scripts.add(script);
        script.start(null);
    }

    public void tick(long dt) {
        time += dt;
        List<Runnable> due = new ArrayList<>();
        later.entrySet().removeIf(e -> e.getValue() <= time && due.add(e.getKey()));
        due.forEach(Runnable::run);
        for (SpineActor a : new ArrayList<>(actors)) a.tick(dt);
        for (Script s : new ArrayList<>(scripts)) {
            if (s.isFinished()) scripts.remove(s);
            else s.tick(dt);
        }
    }
}
