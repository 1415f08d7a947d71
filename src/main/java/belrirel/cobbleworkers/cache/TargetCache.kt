/*
 * Tracks job target block positions in memory per pasture and job id, creating levels lazily on
 * add. The three-argument remove drops one position, while the one-argument remove discards a
 * whole pasture.
 */
package belrirel.cobbleworkers.cache

import net.minecraft.class_2338

/**
 * Per-Pasture Job Target Cache.
 *
 * Stores, for each pasture position, the target block positions of each job.
 */
object TargetCache {
    private val active = mutableMapOf<class_2338, MutableMap<String, MutableSet<class_2338>>>()

    fun initialise(pasturePos: class_2338) {
        active.put(pasturePos, mutableMapOf())
    }

    fun add(pasturePos: class_2338, jobId: String, pos: class_2338) {
        active
            .getOrPut(pasturePos) { mutableMapOf() }
            .getOrPut(jobId) { mutableSetOf() }
            .add(pos)
    }

    fun get(pasturePos: class_2338, jobId: String): Set<class_2338> = active[pasturePos]?.get(jobId) ?: emptySet()

    fun remove(pasturePos: class_2338) = active.remove(pasturePos)

    /**
     * Yields null if the pasture or job is unknown, otherwise whether the position was present; an
     * emptied set stays in the map.
     */
    fun remove(pasturePos: class_2338, jobId: String, pos: class_2338) = active[pasturePos]?.get(jobId)?.remove(pos)

    fun clear() = active.clear()
}
