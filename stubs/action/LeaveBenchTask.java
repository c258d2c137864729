// Stand-in for the landscape engine's leave-bench task: grandma leaves the bench and the scene ends.
package action;

public class LeaveBenchTask extends script.EndScriptTask {
    public LeaveBenchTask() { super("leave bench"); }
}
