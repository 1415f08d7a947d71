/*
 * Once per cooldown for each pasture, it finds the entities in the box around the pasture. It
 * records in TargetEntityCache each entity that an entity navigation target of one of its indexed
 * jobs matches. Unlike the block scan, it covers the whole box in one call. lastScanTicks is its
 * only state, removed by cleanup and clear.
 */
package belrirel.cobbleworkers.systems

import belrirel.cobbleworkers.cache.TargetEntityCache
import belrirel.cobbleworkers.config.ConfigManager
import belrirel.cobbleworkers.infrastructure.TargetIndex
import belrirel.cobbleworkers.job.JobRegistry
import belrirel.cobbleworkers.job.definition.EntityNavigationComponent
import belrirel.cobbleworkers.job.definition.matches

import net.minecraft.class_1297
import net.minecraft.class_1937
import net.minecraft.class_2338
import net.minecraft.class_238
import net.minecraft.class_7923

object PastureEntityScanSystem {

    private val lastScanTicks = mutableMapOf<class_2338, Long>()

    fun tick(world: class_1937, pasturePos: class_2338) {
        val now = world.method_8510()
        val last = lastScanTicks[pasturePos]
        if (last != null && now - last < ConfigManager.config.areaScanCooldownTicks) {
            return
        }

        // Stamped at the start, so the cooldown counts from this scan's start.
        lastScanTicks[pasturePos] = now
        TargetEntityCache.initialise(pasturePos)

        val searchRadius = ConfigManager.config.areaScanRadius
        val searchHeight = ConfigManager.config.areaScanHeight
        val box = class_238(pasturePos)
            .method_1009(searchRadius.toDouble(), searchHeight.toDouble(), searchRadius.toDouble())

        for (entity: class_1297 in world.method_8335(null, box)) {
            val entityId = class_7923.field_41177.method_10221(entity.method_5864()).toString()
            for (jobId in TargetIndex.jobsForEntities(entityId)) {
                val job = JobRegistry.get(jobId) ?: continue
                val entityNavComponents = job.components.mapNotNull {
                    it.component as? EntityNavigationComponent
                }

                // A job with no entity navigation component never matches, because any on an empty
                // list is false.
                val matches = entityNavComponents.any { it.target.matches(entity) }
                if (!matches) continue

                TargetEntityCache.add(pasturePos, jobId, entity.method_5667())
            }
        }
    }

    fun cleanup(pasturePos: class_2338) {
        lastScanTicks.remove(pasturePos)
    }

    fun clear() {
        lastScanTicks.clear()
    }
}
