/*
 * Finishes in a single call, and returns SUCCESS unless the world is not a class_3218 or a
 * BLOCK_BREAK run has no claimed position. Stacks for which method_7960 is true are filtered out
 * before the rest are appended to heldItems, which JobStateMachine then deposits.
 */
package belrirel.cobbleworkers.job.executor

import belrirel.cobbleworkers.cache.TargetCache
import belrirel.cobbleworkers.job.context.JobContext
import belrirel.cobbleworkers.job.context.LootGenerationContext
import belrirel.cobbleworkers.job.definition.LootGenerationComponent

import net.minecraft.class_173
import net.minecraft.class_181
import net.minecraft.class_2248
import net.minecraft.class_2960
import net.minecraft.class_3218
import net.minecraft.class_5321
import net.minecraft.class_7924
import net.minecraft.class_8567

/**
 * STATIC_TABLE rolls each listed loot table once; BLOCK_BREAK breaks the claimed block and keeps
 * its drops. What is generated goes into the held items.
 */
object LootGenerationComponentExecutor : ComponentExecutor<LootGenerationComponent> {
    override fun execute(ctx: JobContext, component: LootGenerationComponent, tick: Long): ExecutionResult {
        val world = ctx.entity.method_37908() as? class_3218 ?: return ExecutionResult.FAILURE
        val loot = when (component.context) {
            LootGenerationContext.STATIC_TABLE -> {
                // One parameter set is built from the worker's position and the worker itself,
                // with class_173.field_1179, and it is reused for every listed table.
                val parameters = class_8567.class_8568(world)
                    .method_51874(class_181.field_24424, ctx.entity.method_19538())
                    .method_51874(class_181.field_1226, ctx.entity)
                    .method_51875(class_173.field_1179)
                // A null lootTables rolls nothing, so the step still succeeds and yields no loot.
                // If method_12829 returns null for an id, the !! throws a NullPointerException.
                component.lootTables.orEmpty().flatMap { id ->
                    val key = class_5321.method_29179(class_7924.field_50079, class_2960.method_12829(id)!!)
                    world.method_8503().method_58576().method_58295(key).method_51878(parameters)
                }
            }

            LootGenerationContext.BLOCK_BREAK -> {
                val pos = ctx.claimedTarget ?: return ExecutionResult.FAILURE
                // The drops come from the state and block entity read before method_22352 is
                // called on the position.
                val drops = class_2248.method_9562(world.method_8320(pos), world, pos, world.method_8321(pos))
                world.method_22352(pos, false)
                // The position leaves the target cache so that later navigation does not offer it.
                // The claim itself stays held until JobStateMachine resets the run.
                TargetCache.remove(ctx.tether, ctx.job.id, pos)
                drops
            }
        }
        ctx.heldItems.addAll(loot.filterNot { it.method_7960() })
        return ExecutionResult.SUCCESS
    }
}
