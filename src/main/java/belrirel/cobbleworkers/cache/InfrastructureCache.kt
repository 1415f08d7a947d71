/*
 * Keeps positions in memory in a two-level map, by pasture and then by infrastructure type. add
 * builds any missing level itself, so it works without initialise. get falls back to an empty set,
 * and remove or clear drop whole pastures.
 */
package belrirel.cobbleworkers.cache

import belrirel.cobbleworkers.infrastructure.InfrastructureType

import java.util.EnumMap

import net.minecraft.class_2338

/**
 * Per-Pasture Infrastructure Cache.
 *
 * Stores, for each pasture position, the known infrastructure positions grouped by infrastructure type.
 */
object InfrastructureCache {
    private val active = mutableMapOf<class_2338, EnumMap<InfrastructureType, MutableSet<class_2338>>>()

    /**
     * Overwrites any existing entry, discarding every position already recorded for this pasture.
     */
    fun initialise(pasturePos: class_2338) {
        active.put(pasturePos, EnumMap(InfrastructureType::class.java))
    }

    fun add(pasturePos: class_2338, type: InfrastructureType, pos: class_2338) {
        active
            .getOrPut(pasturePos) { EnumMap(InfrastructureType::class.java) }
            .getOrPut(type) { mutableSetOf() }
            .add(pos)
    }

    /**
     * Returns the stored set itself when present, so later adds show through it.
     */
    fun get(pasturePos: class_2338, type: InfrastructureType): Set<class_2338> = active[pasturePos]?.get(type) ?: emptySet()

    fun remove(pasturePos: class_2338) = active.remove(pasturePos)

    fun clear() = active.clear()
}
