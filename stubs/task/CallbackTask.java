// Stand-in for the landscape engine's callback task: runs its callback in queue order.
package task;

public class CallbackTask extends Task {
    private final Runnable callback;

    public CallbackTask(Runnable callback) {
        this.callback = callback;
        quiet = true;
    }

    @Override
    public void doStart() {
        callback.run();
        finish();
    }
}
