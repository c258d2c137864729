// Stand-in for the landscape engine's end task: ends its script.
package script;

import task.Task;

public class EndScriptTask extends Task {
    private final String name;

    public EndScriptTask() {
        this("end");
    }

    protected EndScriptTask(String name) {
        this.name = name;
    }

    @Override
    public String getName() { return name; }

    @Override
    public void doStart() {
        finish();
        getScript().finish();
    }
}
