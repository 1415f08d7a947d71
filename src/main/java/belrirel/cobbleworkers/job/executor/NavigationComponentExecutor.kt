/*
 * Holds the block navigation executor together with the walking and distance helpers that
 * EntityNavigationComponentExecutor reuses. execute claims at most one block per context and
 * records a NavigationContext. walk decides the result on each tick from arrival and elapsed time.
 */
package belrirel.cobbleworkers.job.executor

import belrirel.cobbleworkers.cache.TargetCache
import belrirel.cobbleworkers.config.ConfigManager
import belrirel.cobbleworkers.job.context.JobContext
import belrirel.cobbleworkers.job.context.NavigationContext
import belrirel.cobbleworkers.job.definition.NavigationComponent
import belrirel.cobbleworkers.job.definition.matches
import belrirel.cobbleworkers.services.ClaimService
import belrirel.cobbleworkers.services.NavigationService

import net.minecraft.class_1297
import net.minecraft.class_2338

/**
 * Claims the nearest cached block target that still matches, then walks to it.
 */
object NavigationComponentExecutor : ComponentExecutor<NavigationComponent> {
    override fun execute(ctx: JobContext, component: NavigationComponent, tick: Long): ExecutionResult {
        if (ctx.claimedTarget == null) {
            val world = ctx.entity.method_37908()
            // Positions are sorted nearest first. Those whose current state and block entity match
            // none of the job's block selectors (all of them, not just this component's target)
            // are evicted from the cache as they come up.
            val candidates = TargetCache.get(ctx.tether, ctx.job.id).sortedBy { distanceSq(ctx.entity, it) }
            for (pos in candidates) {
                if (ctx.job.targets.blocks.none { it.matches(world.method_8320(pos), world.method_8321(pos)) }) {
                    TargetCache.remove(ctx.tether, ctx.job.id, pos)
                    continue
                }
                // If another worker holds this position, the next candidate is tried. If no claim
                // succeeds, navigation stays null.
                if (ClaimService.tryClaim(pos, ctx.entity.pokemon.uuid, tick)) {
                    ctx.claimedTarget = pos
                    ctx.navigation = NavigationContext(pos, tick)
                    break
                }
            }
        }
        val navigation = ctx.navigation ?: return ExecutionResult.FAILURE
        return walk(ctx, navigation, tick)
    }

    /**
     * SUCCESS on arrival, FAILURE once navigationTimeoutTicks have passed, else keeps walking.
     */
    internal fun walk(ctx: JobContext, navigation: NavigationContext, tick: Long): ExecutionResult {
        // Arrival is checked before the timeout, so a worker that arrives on the last allowed tick
        // still succeeds.
        if (NavigationService.hasArrived(ctx.entity, navigation.target)) return ExecutionResult.SUCCESS
        // The comparison is strict: with a timeout of 200 and a start at tick 1000, tick 1200
        // still walks and tick 1201 fails.
        if (tick - navigation.navigationStartTick > ConfigManager.config.navigationTimeoutTicks) return ExecutionResult.FAILURE
        NavigationService.start(ctx.entity, navigation.target)
        return ExecutionResult.RUNNING
    }

    internal fun distanceSq(entity: class_1297, pos: class_2338): Double {
        // The distance runs to the block's centre in x and z but to its bottom in y. For an entity
        // at (1.5, 64, 0.5) and position (0, 64, 0), dx=1, dy=0 and dz=0, giving 1.0. Keeping it
        // squared skips the square root without changing the order.
        val dx = entity.method_23317() - (pos.method_10263() + 0.5)
        val dy = entity.method_23318() - pos.method_10264()
        val dz = entity.method_23321() - (pos.method_10260() + 0.5)
        return dx * dx + dy * dy + dz * dz
    }
}
