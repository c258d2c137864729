// Stand-in for the landscape engine's exit: ends the actor script.
package scripts;

public class ExitScript extends script.EndScriptTask {
    public ExitScript() { super("exit"); }
}
