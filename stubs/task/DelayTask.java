// Stand-in for the landscape engine's delay task: a wait in world time.
package task;

public class DelayTask extends Task {
    private final String name;

    public DelayTask(long ms) {
        this("delay", ms);
    }

    public DelayTask(String name, long ms) {
        this.name = name;
        duration = ms;
    }

    @Override
    public String getName() { return name + " " + duration + " ms"; }
}
