// Stand-in for the landscape engine's grandma: a person with an activity, an interaction and a knitting chapter.
package grandma;

import interaction.KnitInteraction;
import people.PersonActor;
import script.Script;
import stage.Arena;

public class Grandma extends PersonActor {
    private int chapter;

    public Grandma(Arena arena) {
        super(arena);
        setName("grandma");
    }

    public boolean isBusy() { return getScript() != null && !getScript().isFinished(); }
    public void startScript(Script script) { runScript(script); }
    public void stopActivity() { log("activity stopped"); }

    public void setInteraction(KnitInteraction interaction) {
        chapter = interaction.getChapter();
        log("interaction knit, chapter " + chapter);
    }

    public int getChapter() { return chapter; }
    public void setChapter(int value) { chapter = value; }
}
