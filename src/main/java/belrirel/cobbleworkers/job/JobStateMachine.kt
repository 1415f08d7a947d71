package belrirel.cobbleworkers.job

import belrirel.cobbleworkers.cache.InfrastructureCache
import belrirel.cobbleworkers.config.ConfigManager
import belrirel.cobbleworkers.infrastructure.InfrastructureType
import belrirel.cobbleworkers.job.context.JobContext
import belrirel.cobbleworkers.job.context.JobContextManager
import belrirel.cobbleworkers.job.context.JobState
import belrirel.cobbleworkers.job.definition.CooldownScope
import belrirel.cobbleworkers.job.executor.ComponentExecutorRegistry
import belrirel.cobbleworkers.job.executor.ExecutionResult
import belrirel.cobbleworkers.services.ClaimService
import belrirel.cobbleworkers.services.InventoryService
import belrirel.cobbleworkers.services.NavigationService

/**
 * Advances one job context by one tick: IDLE waits for its cooldown, WORKING runs the components in
 * order, DEPOSITING carries the held items to the best chest of the pasture.
 */
object JobStateMachine {

    fun tick(ctx: JobContext, tick: Long) {
        when (ctx.state) {
            // Every run starts from the first component.
            JobState.IDLE -> if (canStart(ctx, tick)) {
                ctx.state = JobState.WORKING
                ctx.componentIdx = 0
            }

            JobState.WORKING -> work(ctx, tick)
            JobState.DEPOSITING -> deposit(ctx, tick)
        }
    }

    /**
     * A Pokémon works one job at a time; the cooldown counts from its own last run (POKEMON) or
     * from the last run of the job at the same pasture (PASTURE).
     */
    private fun canStart(ctx: JobContext, tick: Long): Boolean {
        val uuid = ctx.entity.pokemon.uuid
        val contexts = JobContextManager.all()
        // Any other context of the same Pokémon outside IDLE blocks this one. The identity check
        // stops a context from blocking itself.
        if (contexts.any { it !== ctx && it.entity.pokemon.uuid == uuid && it.state != JobState.IDLE }) return false

        val last = when (ctx.job.cooldownScope) {
            CooldownScope.POKEMON -> ctx.lastExecutionTick
            // ctx is added so that maxOf never sees an empty list, which would throw, even before
            // ctx is in the manager.
            CooldownScope.PASTURE -> (contexts.filter { it.job.id == ctx.job.id && it.tether == ctx.tether } + ctx)
                .maxOf { it.lastExecutionTick }
        }
        // Example: with a cooldown of 200 and a last run at tick 1000, the job can start again
        // from tick 1200.
        return tick - last >= ctx.job.cooldown
    }

    private fun work(ctx: JobContext, tick: Long) {
        // An index past the end, as in a job with no components, finishes the run at once.
        val compiled = ctx.job.components.getOrNull(ctx.componentIdx) ?: return finish(ctx, tick)
        when (ComponentExecutorRegistry.execute(ctx, compiled.component, tick)) {
            ExecutionResult.RUNNING -> {}
            // A failure drops claims and progress but leaves lastExecutionTick unchanged, so the
            // job can retry without waiting for its cooldown.
            ExecutionResult.FAILURE -> reset(ctx, tick)
            ExecutionResult.SUCCESS -> {
                ctx.componentIdx++
                if (ctx.componentIdx < ctx.job.components.size) return
                if (ctx.heldItems.isEmpty()) return finish(ctx, tick)
                ctx.state = JobState.DEPOSITING
                // The deposit timeout counts from here, not from any earlier navigation.
                ctx.depositStartTick = tick
            }
        }
    }

    /**
     * Without a chest or once navigationTimeoutTicks have passed, the job finishes and the items
     * stay held for the next run.
     */
    private fun deposit(ctx: JobContext, tick: Long) {
        val world = ctx.entity.method_37908()
        val first = ctx.heldItems.firstOrNull() ?: return finish(ctx, tick)
        // Example: with a timeout of 200 and a deposit started at tick 500, it keeps trying at
        // tick 700 and finishes at tick 701.
        if (tick - ctx.depositStartTick > ConfigManager.config.navigationTimeoutTicks) return finish(ctx, tick)
        val inventories = InfrastructureCache.get(ctx.tether, InfrastructureType.INVENTORY)
        // The chest is chosen for the first held item only.
        val chest = InventoryService.getBestInventoryPos(world, first, inventories) ?: return finish(ctx, tick)

        if (!NavigationService.hasArrived(ctx.entity, chest)) {
            NavigationService.start(ctx.entity, chest)
            return
        }
        // Stacks the chest could not take stay held, and only empty stacks are dropped.
        val leftovers = ctx.heldItems.map { InventoryService.tryDepositAt(world, chest, it) }.filterNot { it.method_7960() }
        ctx.heldItems.clear()
        ctx.heldItems.addAll(leftovers)
        finish(ctx, tick)
    }

    private fun finish(ctx: JobContext, tick: Long) {
        // Only a finished run restarts the cooldown; reset alone does not.
        ctx.lastExecutionTick = tick
        reset(ctx, tick)
    }

    private fun reset(ctx: JobContext, tick: Long) {
        val uuid = ctx.entity.pokemon.uuid
        // Claims are released so other Pokémon can take these targets.
        ctx.claimedTarget?.let { ClaimService.release(it, uuid, tick) }
        ctx.claimedEntity?.let { ClaimService.release(it, uuid, tick) }
        ctx.claimedTarget = null
        ctx.claimedEntity = null
        ctx.navigation = null
        // Held items are kept, so anything not deposited carries into the next run.
        ctx.data.clear()
        ctx.componentIdx = 0
        ctx.state = JobState.IDLE
    }
}
