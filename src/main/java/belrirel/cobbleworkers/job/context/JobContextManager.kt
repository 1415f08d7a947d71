/*
 * Keeps one JobContext per pokemon UUID and job id in a shared map, building each context lazily
 * on get and discarding it once its stored entity's method_31481 check is true, so a new entity
 * gets a fresh context.
 */
package belrirel.cobbleworkers.job.context

import belrirel.cobbleworkers.job.definition.Job
import belrirel.cobbleworkers.services.NavigationService

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity

import java.util.UUID

import net.minecraft.class_2338

/**
 * Manages job contexts. Contexts are created per pokemon and job,
 * and replaced when the pokemon entity has been removed.
 */
object JobContextManager {
    private val contexts: MutableMap<Pair<UUID, String>, JobContext> = mutableMapOf()

    fun get(pokemonEntity: PokemonEntity, job: Job, pasturePos: class_2338): JobContext {
        val key = pokemonEntity.pokemon.uuid to job.id
        val existing = contexts[key]
        if (existing != null && existing.entity.method_31481()) {
            contexts.remove(key)
            NavigationService.remove(pokemonEntity.pokemon.uuid)
        }
        // pasturePos only takes effect when a context is created; an existing context keeps its
        // original entity and position.
        return contexts.getOrPut(key) { JobContext(pokemonEntity, job, pasturePos) }
    }

    fun remove(pokemonEntity: PokemonEntity) {
        contexts.keys.removeIf { it.first == pokemonEntity.pokemon.uuid }
    }

    fun removeFor(pokemonUUID: UUID) {
        contexts.keys.removeIf { it.first == pokemonUUID }
    }

    fun clear() {
        contexts.clear()
    }

    fun all(): Collection<JobContext> = contexts.values
}
