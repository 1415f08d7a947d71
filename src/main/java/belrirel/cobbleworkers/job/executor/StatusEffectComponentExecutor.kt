/*
 * Acts on ctx.claimedEntity, which EntityNavigationComponentExecutor sets and
 * JobStateMachine.reset clears. The step fails when nothing is claimed, when the world is not a
 * class_3218, or when the claimed entity is not a class_1309.
 */
package belrirel.cobbleworkers.job.executor

import belrirel.cobbleworkers.job.context.JobContext
import belrirel.cobbleworkers.job.definition.StatusEffectComponent

import net.minecraft.class_1293
import net.minecraft.class_1309
import net.minecraft.class_3218

/**
 * Gives the status effect to the claimed entity when it is a living entity.
 */
object StatusEffectComponentExecutor : ComponentExecutor<StatusEffectComponent> {
    override fun execute(ctx: JobContext, component: StatusEffectComponent, tick: Long): ExecutionResult {
        val world = ctx.entity.method_37908() as? class_3218 ?: return ExecutionResult.FAILURE
        val target = ctx.claimedEntity?.let { world.method_14190(it) } as? class_1309 ?: return ExecutionResult.FAILURE
        // A new class_1293 is built from the component's effect, duration and amplifier on every
        // run.
        target.method_6092(class_1293(component.statusEffect, component.duration, component.amplifier))
        return ExecutionResult.SUCCESS
    }
}
