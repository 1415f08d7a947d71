package belrirel.cobbleworkers.systems

import belrirel.cobbleworkers.Cobbleworkers
import belrirel.cobbleworkers.cache.InfrastructureCache
import belrirel.cobbleworkers.cache.TargetCache
import belrirel.cobbleworkers.cache.TargetEntityCache
import belrirel.cobbleworkers.job.JobRegistry
import belrirel.cobbleworkers.job.JobStateMachine
import belrirel.cobbleworkers.job.JobUtils
import belrirel.cobbleworkers.job.context.JobContextManager
import belrirel.cobbleworkers.job.definition.Job
import belrirel.cobbleworkers.services.ClaimService
import belrirel.cobbleworkers.services.NavigationService
import belrirel.cobbleworkers.services.RestManager
import com.cobblemon.mod.common.block.entity.PokemonPastureBlockEntity
import com.cobblemon.mod.common.entity.PoseType
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity
import net.minecraft.class_1937
import net.minecraft.class_2338
import java.util.UUID

/**
 * Per-pasture tick orchestrator.
 *
 * [tickPasture] resolves eligible jobs per Pokémon via
 * [belrirel.cobbleworkers.job.JobUtils], then delegates job execution to
 * [belrirel.cobbleworkers.job.JobStateMachine].
 */
object PastureSystem {

    // Access-ordered LRU cache of eligible jobs per Pokémon, capped at 1024 entries.
    private val eligibilityCache = object : LinkedHashMap<UUID, EligibilityCacheEntry>(1024, 0.75f, true) {
        // Called after each insert; with access order on, the entry read or written longest ago is
        // dropped once a 1025th entry arrives.
        override fun removeEldestEntry(
            eldest: MutableMap.MutableEntry<UUID, EligibilityCacheEntry>
        ): Boolean = size > 1024
    }
    private const val CACHE_TTL = 100L

    private data class EligibilityCacheEntry(
        val tick: Long,
        val jobs: List<Job>
    )

    private fun jobsForPokemon(pokemonEntity: PokemonEntity, currentTick: Long): List<Job> {
        val uuid = pokemonEntity.pokemon.uuid
        /**
         * Reading through the map also marks the entry as recently used, keeping busy Pokémon from
         * eviction.
         */
        val cached = eligibilityCache[uuid]
        /**
         * An entry is reused while fewer than CACHE_TTL ticks have passed: cached at tick 200, it
         * serves ticks 200 to 299 and is rebuilt at 300. Empty lists are cached too, so an
         * ineligible Pokémon is not re-checked until the entry expires.
         */
        if (cached != null && currentTick - cached.tick < CACHE_TTL) return cached.jobs
        val jobs = JobRegistry.all().filter { JobUtils.shouldExecute(it, pokemonEntity) }
        eligibilityCache[uuid] = EligibilityCacheEntry(currentTick, jobs)
        return jobs
    }

    /**
     * Ticks a pasture: updates its scan systems and ticks every tethered,
     * non-fainted Pokémon that is neither sleeping nor resting.
     *
     * @param world the world containing the pasture
     * @param blockPos position of the pasture block entity
     * @param pastureBlock the [PokemonPastureBlockEntity] to tick
     */
    fun tickPasture(world: class_1937, blockPos: class_2338, pastureBlock: PokemonPastureBlockEntity) {
        if (world.field_9236) return

        // Update scan results for this pasture before processing any Pokémon.
        try {
            PastureDeferredScanSystem.tick(world, blockPos)
            PastureEntityScanSystem.tick(world, blockPos)
        } catch (e: Exception) {
            Cobbleworkers.LOGGER.error("Error processing PastureSystem.tickPasture.", e)
        }

        for (tethering in pastureBlock.tetheredPokemon) {
            val pokemon = tethering.pokemon ?: continue
            // Fainted Pokémon are skipped without invalidation, so their cached jobs, contexts and
            // claims stay in place.
            if (pokemon.isFainted()) continue
            val pokemonEntity = pokemon.entity
            if (pokemonEntity == null) {
                // No live entity — release this Pokémon from all shared state
                invalidate(pokemon.uuid)
                continue
            }
            // Skip if the Pokémon is sleeping or currently resting.
            if (pokemonEntity.getCurrentPoseType() == PoseType.SLEEP) continue
            if (RestManager.isResting(pokemon)) continue

            // Each Pokémon is ticked in its own try block, so one failing job does not stop the
            // rest of the tethered Pokémon.
            try {
                tickPokemon(world, blockPos, pokemonEntity)
            } catch (e: Exception) {
                Cobbleworkers.LOGGER.error("Error ticking pastured Pokémon", e)
            }
        }
    }

    /**
     * Ticks a single pastured Pokémon: finds its eligible jobs and advances
     * each job's state machine by one tick via [JobStateMachine.tick].
     * Removed entities or entities in another world are invalidated instead.
     *
     * @param world the server world
     * @param pasturePos position of the owning pasture block
     * @param pokemonEntity the live entity instance to operate on
     */
    private fun tickPokemon(
        world: class_1937,
        pasturePos: class_2338,
        pokemonEntity: PokemonEntity
    ) {
        if (pokemonEntity.method_31481() || pokemonEntity.method_37908() != world) {
            invalidate(pokemonEntity.pokemon.uuid)
            return
        }

        // One tick value drives both the eligibility TTL and every job's state machine in this
        // pass.
        val currentTick = world.method_8510()

        for (job in jobsForPokemon(pokemonEntity, currentTick)) {
            val ctx = JobContextManager.get(pokemonEntity, job, pasturePos)
            JobStateMachine.tick(ctx, currentTick)
        }

    }

    /**
     * Only the eligibility cache is cleared; job contexts, claims and navigation state are left as
     * they are.
     */
    fun clear() = eligibilityCache.clear()

    /**
     * Evicts all shared state held for [pokemonUuid]: eligibility cache entry,
     * job contexts, claims, and navigation state.
     */
    private fun invalidate(pokemonUuid: UUID) {
        eligibilityCache.remove(pokemonUuid)
        JobContextManager.removeFor(pokemonUuid)
        ClaimService.releaseAllFor(pokemonUuid)
        NavigationService.remove(pokemonUuid)
    }

    /**
     * Invalidates all Pokémon tethered to [pastureBlock], and removes any
     * [InfrastructureCache], [TargetCache], [TargetEntityCache] and scan system
     * entries for that position.
     *
     * @param pastureBlock the pasture block entity that was broken
     */
    fun onPastureBroken(pastureBlock: PokemonPastureBlockEntity) {
        val world = pastureBlock.method_10997() ?: return
        if (world.field_9236) return

        for (tethering in pastureBlock.tetheredPokemon) {
            val pokemon = tethering.pokemon ?: continue
            invalidate(pokemon.uuid)
        }

        // Evict all per-pasture scan caches for this block position.
        InfrastructureCache.remove(pastureBlock.method_11016())
        TargetCache.remove(pastureBlock.method_11016())
        TargetEntityCache.remove(pastureBlock.method_11016())
        PastureDeferredScanSystem.cleanup(pastureBlock.method_11016())
        PastureEntityScanSystem.cleanup(pastureBlock.method_11016())
    }
}
