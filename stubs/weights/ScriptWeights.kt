// Stand-in for the village's script weights per resident.
package weights

import residents.ResidentType

object ScriptWeights {
    fun getWeights() = mapOf(ResidentType.GRANDMA to 1f)
}
