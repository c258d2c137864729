// Stand-in for the village residents: their types, the next-script starter and animation requests.
package residents

import script.Script
import script.ScriptStarter
import stage.AssetLoader

enum class ResidentType { GRANDMA }

/** Starts the resident's next script. */
class NextScriptStarter : ScriptStarter() {
    override fun create() = Script("next_script")
}

fun AssetLoader.requestAnimation(folder: String, name: String, animation: String, scale: Float) =
    request("$folder/$name/$animation")
