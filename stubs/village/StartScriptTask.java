// Stand-in for the landscape engine's task that starts a starter's script in the village.
package village;

import script.Script;
import script.ScriptStarter;
import task.Task;

public class StartScriptTask extends Task {
    private final ScriptStarter starter;

    @Override
    public String getName() { return "start the next script"; }

    public StartScriptTask(ScriptStarter starter) {
        this.starter = starter;
    }

    @Override
    public void doStart() {
        Script script = starter.create();
        finish();
        VillageArena.current().startScript(script);
    }
}
