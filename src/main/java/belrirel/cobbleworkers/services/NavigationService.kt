/*
 * Sends a Pokémon along a path to a block and tests whether it is close enough to count as
 * arrived. New path requests are throttled per Pokémon UUID to one every 20 ticks. The last
 * request tick is kept in an access-ordered map capped at 1024 entries, which drops the least
 * recently used UUID when full. remove and clear drop that throttle state.
 */
package belrirel.cobbleworkers.services

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity
import java.util.UUID
import net.minecraft.class_2338

object NavigationService {

    private const val ARRIVAL_DISTANCE_SQ = 6.25 // 2.5 blocks radius

    private const val THROTTLE_TICKS = 20 // 1 second

    private const val MAX_TRACKED_ENTITIES = 1024

    /**
     * With access order on, both reads and writes refresh an entry's place before eviction.
     */
    private val lastNavigationTick = object : LinkedHashMap<UUID, Long>(MAX_TRACKED_ENTITIES, 0.75f, true) {
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<UUID, Long>): Boolean {
            return size > MAX_TRACKED_ENTITIES
        }
    }

    fun start(pokemonEntity: PokemonEntity, target: class_2338) {
        val nav = pokemonEntity.navigation
        val currentPath = nav.method_6345()
        // Already heading to this target on a path that is not finished. Nothing restarts and
        // the throttle tick stays unchanged.
        if (
            currentPath != null &&
            !currentPath.method_46() &&
            currentPath.method_48() == target
        ) {
            return
        }

        val now = pokemonEntity.method_37908().method_8510()
        val lastTick = lastNavigationTick.getOrDefault(pokemonEntity.method_5667(), 0L)
        // An unseen UUID defaults to tick 0. Example: after a request at tick 100, further
        // requests are ignored until tick 120.
        if (now - lastTick < THROTTLE_TICKS) return

        lastNavigationTick[pokemonEntity.method_5667()] = now
        // Aims at the horizontal center of the target block at its Y level, at speed 0.4.
        nav.method_6337(
            target.method_10263() + 0.5,
            target.method_10264().toDouble(),
            target.method_10260() + 0.5,
            0.4,
        )
    }

    fun remove(pokemonUuid: UUID) {
        lastNavigationTick.remove(pokemonUuid)
    }

    fun clear() {
        lastNavigationTick.clear()
    }

    fun hasArrived(pokemonEntity: PokemonEntity, target: class_2338): Boolean {
        val dx = pokemonEntity.method_23317() - (target.method_10263() + 0.5)
        val dy = pokemonEntity.method_23318() - target.method_10264()
        val dz = pokemonEntity.method_23321() - (target.method_10260() + 0.5)
        // Compares squared distance against 2.5 squared. Example: offsets of 2, 1 and 1 give 6,
        // which counts as arrived.
        return dx * dx + dy * dy + dz * dz <= ARRIVAL_DISTANCE_SQ
    }
}
