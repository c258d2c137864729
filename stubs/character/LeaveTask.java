// Stand-in for the landscape engine's leave task: the character leaves and the scene ends.
package character;

public class LeaveTask extends script.EndScriptTask {
    public LeaveTask() { super("leave"); }
}
