// Stand-in for the landscape engine's reaction: the partner plays one reaction animation.
package reactions

import script.Script
import task.AnimationTask

class ReactionScript : Script("reaction") {
    init {
        add(AnimationTask("reaction"))
    }
}
