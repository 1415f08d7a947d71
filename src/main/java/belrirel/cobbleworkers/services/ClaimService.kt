/*
 * Keeps in-memory claims on block positions and on entity UUIDs so that only one Pokémon holds a
 * given target at a time. Each claim stores its owner and the tick it was taken. Every claim or
 * release call first sweeps out claims older than the configured navigation timeout, so an
 * abandoned claim frees itself. Releases remove only a claim held by the same owner; releaseAllFor
 * and clear drop claims without sweeping.
 */
package belrirel.cobbleworkers.services

import belrirel.cobbleworkers.config.ConfigManager
import net.minecraft.class_2338
import java.util.UUID

object ClaimService {

    // target -> pair(owner, timestamp)
    private val blockClaims = mutableMapOf<class_2338, Pair<UUID, Long>>()
    private val entityClaims = mutableMapOf<UUID, Pair<UUID, Long>>()

    /**
     * Succeeds only if no unexpired claim exists; a repeat call by the current owner returns false
     * and does not refresh the stored tick.
     */
    fun tryClaim(pos: class_2338, pokemonId: UUID, worldTick: Long): Boolean {
        sweep(worldTick)
        return blockClaims.putIfAbsent(pos, pokemonId to worldTick) == null
    }

    fun release(pos: class_2338, pokemonId: UUID, worldTick: Long) {
        sweep(worldTick)
        blockClaims[pos]?.let { (owner, _) ->
            if (owner == pokemonId) {
                blockClaims.remove(pos)
            }
        }
    }

    fun tryClaim(entityId: UUID, pokemonId: UUID, worldTick: Long): Boolean {
        sweep(worldTick)
        return entityClaims.putIfAbsent(entityId, pokemonId to worldTick) == null
    }

    fun release(entityId: UUID, pokemonId: UUID, worldTick: Long) {
        sweep(worldTick)
        entityClaims[entityId]?.let { (owner, _) ->
            if (owner == pokemonId) {
                entityClaims.remove(entityId)
            }
        }
    }

    fun releaseAllFor(pokemonId: UUID) {
        val blocksToRelease = blockClaims
            .filterValues { it.first == pokemonId }
            .keys

        val entitiesToRelease = entityClaims
            .filterValues { it.first == pokemonId }
            .keys

        blocksToRelease.forEach(blockClaims::remove)
        entitiesToRelease.forEach(entityClaims::remove)
    }

    fun clear() {
        blockClaims.clear()
        entityClaims.clear()
    }

    private fun sweep(currentTick: Long) {
        val ttl = ConfigManager.config.navigationTimeoutTicks

        // A claim expires only once its age exceeds the timeout. Example: with a timeout of 200, a
        // claim taken at tick 1000 survives a sweep at tick 1200 and is dropped at 1201.
        blockClaims.entries.removeAll { entry ->
            (currentTick - entry.value.second) > ttl
        }

        entityClaims.entries.removeAll { entry ->
            (currentTick - entry.value.second) > ttl
        }
    }
}
