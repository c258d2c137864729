// Stand-in for the landscape engine's display container.
package stage;

import java.util.ArrayList;
import java.util.List;

public class Container {
    public final List<SpineActor> children = new ArrayList<>();
    private final String name;

    public Container(String name) {
        this.name = name;
    }

    public void addChild(SpineActor actor) {
        children.add(actor);
        Arena.current().log(name + ": added " + actor.describe());
    }
}
