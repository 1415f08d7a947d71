/*
 * Stores a Pokémon's rest state as a boolean flag in its persistent data and flips that flag on
 * request.
 */
package belrirel.cobbleworkers.services

import belrirel.cobbleworkers.job.context.JobContextManager
import com.cobblemon.mod.common.pokemon.Pokemon

object RestManager {
    private const val RESTING_KEY = "cobbleworkers.resting"

    fun toggleRest(pokemon: Pokemon): Boolean {
        val data = pokemon.persistentData
        val wasResting = data.method_10577(RESTING_KEY)
        
        if (wasResting) {
            data.method_10551(RESTING_KEY)
        } else {
            // Entering rest drops all block and entity claims and the job context for this
            // Pokémon, so its targets become free for others.
            data.method_10556(RESTING_KEY, true)
            // Reset job state when starting rest
            ClaimService.releaseAllFor(pokemon.uuid)
            JobContextManager.removeFor(pokemon.uuid)
        }
        
        pokemon.onChange()
        // Returns the new state; true means the Pokémon is now resting.
        return !wasResting
    }

    fun isResting(pokemon: Pokemon): Boolean {
        return pokemon.persistentData.method_10577(RESTING_KEY)
    }
}
