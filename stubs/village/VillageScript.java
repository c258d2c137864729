// Stand-in for the landscape engine's village script: onStep is its one step after the start; it ends when that step's work is done.
package village;

import script.Script;

public class VillageScript extends Script {
    private boolean stepped;

    public VillageScript(String id) {
        super(id);
    }

    @Override
    protected void idle() {
        if (stepped) {
            finish();
            return;
        }
        stepped = true;
        onStep();
        if (getQueue().isEmpty()) finish();
    }
}
