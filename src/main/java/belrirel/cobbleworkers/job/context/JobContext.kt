/*
 * Holds the working state of one Pokémon on one job: entity, job, tether position, a state
 * starting at IDLE, progress, claims and component data.
 */
package belrirel.cobbleworkers.job.context

import belrirel.cobbleworkers.job.definition.Job
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity
import java.util.UUID
import net.minecraft.class_1799
import net.minecraft.class_2338

/**
 * As a data class, copy is shallow, so copies share heldItems and data.
 */
data class JobContext(
    val entity: PokemonEntity,
    var job: Job,
    val tether: class_2338,
    var state: JobState = JobState.IDLE,
    var componentIdx: Int = 0,
    var lastExecutionTick: Long = 0L,
    val heldItems: MutableList<class_1799> = mutableListOf(),
    var navigation: NavigationContext? = null,

    // Resource claiming
    var claimedTarget: class_2338? = null,
    var claimedEntity: UUID? = null,
    var depositStartTick: Long = 0L,

    // Component working data
    val data: MutableMap<String, Any> = mutableMapOf()
)
