// Stand-in for the landscape engine's exit: ends the scene.
package stage;

public class ExitScript extends script.EndScriptTask {
    public ExitScript() { super("exit"); }
}
