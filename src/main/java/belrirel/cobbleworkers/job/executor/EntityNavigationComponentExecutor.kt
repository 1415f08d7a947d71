/*
 * Keeps one claimed entity per context across ticks. The first call picks and claims a target and
 * stores a NavigationContext for it. Later calls fetch the entity again by UUID, aim the walk at
 * its current position, and leave arrival and timeout to NavigationComponentExecutor.walk.
 */
package belrirel.cobbleworkers.job.executor

import belrirel.cobbleworkers.cache.TargetEntityCache
import belrirel.cobbleworkers.job.context.JobContext
import belrirel.cobbleworkers.job.context.NavigationContext
import belrirel.cobbleworkers.job.definition.EntityNavigationComponent
import belrirel.cobbleworkers.job.definition.matches
import belrirel.cobbleworkers.services.ClaimService

import net.minecraft.class_1297
import net.minecraft.class_1542
import net.minecraft.class_3218

/**
 * Claims the nearest cached entity that still matches and walks to it; an item entity reached is
 * picked up into the held items.
 */
object EntityNavigationComponentExecutor : ComponentExecutor<EntityNavigationComponent> {
    override fun execute(ctx: JobContext, component: EntityNavigationComponent, tick: Long): ExecutionResult {
        // A world that is not a class_3218 fails, because the lookup by UUID with method_14190
        // needs one.
        val world = ctx.entity.method_37908() as? class_3218 ?: return ExecutionResult.FAILURE
        fun valid(entity: class_1297?) = entity != null && !entity.method_31481() && component.target.matches(entity)

        if (ctx.claimedEntity == null) {
            // toList copies the cached ids first, because ids are removed from that same cache
            // during the loop. An id is dropped when it has no entity, when method_31481 is true
            // for it, or when it no longer matches the target selector.
            val candidates = TargetEntityCache.get(ctx.tether, ctx.job.id).toList().mapNotNull { id ->
                world.method_14190(id)?.takeIf { valid(it) }
                    ?: run { TargetEntityCache.remove(ctx.tether, ctx.job.id, id); null }
            }
            // Candidates are tried nearest first, by squared distance to their block position. The
            // first one tryClaim accepts is used, so an entity another worker holds is skipped.
            // With none left, the result is FAILURE.
            val target = candidates
                .sortedBy { NavigationComponentExecutor.distanceSq(ctx.entity, it.method_24515()) }
                .firstOrNull { ClaimService.tryClaim(it.method_5667(), ctx.entity.pokemon.uuid, tick) }
                ?: return ExecutionResult.FAILURE
            ctx.claimedEntity = target.method_5667()
            ctx.navigation = NavigationContext(target.method_24515(), tick)
        }

        val entity = ctx.claimedEntity?.let { world.method_14190(it) }
        val navigation = ctx.navigation
        // The claimed entity can vanish or stop matching after it was claimed; FAILURE makes
        // JobStateMachine reset the run, which releases the claim.
        if (entity == null || !valid(entity) || navigation == null) return ExecutionResult.FAILURE
        // Setting the target again on each tick lets the walk follow a moving entity, while
        // navigationStartTick stays unchanged, so the timeout still counts from the claim.
        navigation.target = entity.method_24515()

        val result = NavigationComponentExecutor.walk(ctx, navigation, tick)
        // On arrival at a class_1542, the copy from method_6983().method_7972() joins heldItems.
        // method_31472 is then called on the entity, and its id leaves the cache so this lookup
        // cannot offer it again.
        if (result == ExecutionResult.SUCCESS && entity is class_1542) {
            ctx.heldItems.add(entity.method_6983().method_7972())
            entity.method_31472()
            TargetEntityCache.remove(ctx.tether, ctx.job.id, entity.method_5667())
        }
        return result
    }
}
