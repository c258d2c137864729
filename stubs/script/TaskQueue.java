// Stand-in for the landscape engine's script task queue.
package script;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.JvmClassMappingKt;
import kotlin.reflect.KClass;
import task.Task;

public class TaskQueue {
    private final Script script;
    private final List<Task> pending = new ArrayList<>();
    private Task current;

    TaskQueue(Script script) {
        this.script = script;
    }

    public void add(Task task) { pending.add(task); }
    public void insertAll(int index, List<? extends Task> tasks) { pending.addAll(index, tasks); }
    public boolean isEmpty() { return current == null && pending.isEmpty(); }
    public Task current() { return current; }

    public KClass<?> currentTaskClass() {
        return current == null ? null : JvmClassMappingKt.getKotlinClass(current.subject().getClass());
    }

    void startNext() {
        while (current == null && !pending.isEmpty() && !script.isFinished()) {
            current = pending.remove(0);
            current.start(script);
            if (current.isFinished()) current = null;
        }
    }

    void tick(long dt) {
        startNext();
        if (current == null) return;
        current.tick(dt);
        if (current.isFinished()) {
            current = null;
            startNext();
        }
    }
}
