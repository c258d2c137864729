// Stand-in for the landscape engine's grandma script: the one script runtime, on grandma, with her interactions.
package grandma;

import interaction.KnitInteraction;
import script.Script;
import task.CallbackTask;

public class GrandmaScript extends Script {
    public GrandmaScript(String id) {
        super(id);
    }

    @Override
    public Grandma getCharacter() { return (Grandma) getBody(); }

    public void startInteraction(KnitInteraction interaction) { addTask(new CallbackTask(interaction::run)); }
}
