/*
 * Holds target entity UUIDs in memory per pasture and job id. add creates missing levels, get
 * falls back to an empty set, and entries can be removed singly, per pasture, or all at once.
 */
package belrirel.cobbleworkers.cache

import java.util.UUID

import net.minecraft.class_2338

/**
 * Per-Pasture Job Target Entity Cache.
 *
 * Stores, for each pasture position, the target entity ids of each job.
 */
object TargetEntityCache {
    private val active = mutableMapOf<class_2338, MutableMap<String, MutableSet<UUID>>>()

    /**
     * Replaces any existing map for the pasture, so earlier entity ids are lost.
     */
    fun initialise(pasturePos: class_2338) {
        active.put(pasturePos, mutableMapOf())
    }

    fun add(pasturePos: class_2338, jobId: String, entityId: UUID) {
        active
            .getOrPut(pasturePos) { mutableMapOf() }
            .getOrPut(jobId) { mutableSetOf() }
            .add(entityId)
    }

    fun get(pasturePos: class_2338, jobId: String): Set<UUID> = active[pasturePos]?.get(jobId) ?: emptySet()

    fun remove(pasturePos: class_2338) = active.remove(pasturePos)

    /**
     * Null when the pasture or job has no entry; otherwise true only if the UUID was in the set.
     */
    fun remove(pasturePos: class_2338, jobId: String, entityId: UUID) = active[pasturePos]?.get(jobId)?.remove(entityId)

    fun clear() = active.clear()
}
