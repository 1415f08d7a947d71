/*
 * Turns a RawJob into a Job. Each raw component is decoded through ComponentDecoderRegistry, and
 * components that fail to decode are dropped. The decoded ones are then scanned to collect the
 * job's block and entity targets. Block selectors whose block starts with '#' are expanded into
 * one selector per block in that tag, so the tag must already be bound in class_7923.field_41175
 * when compile runs.
 */
package belrirel.cobbleworkers.job.serialization

import belrirel.cobbleworkers.Cobbleworkers
import belrirel.cobbleworkers.job.definition.BlockStateSelector
import belrirel.cobbleworkers.job.definition.CompiledComponent
import belrirel.cobbleworkers.job.definition.EntityNavigationComponent
import belrirel.cobbleworkers.job.definition.Job
import belrirel.cobbleworkers.job.definition.NavigationComponent
import belrirel.cobbleworkers.job.definition.RawJob
import belrirel.cobbleworkers.job.definition.TargetEntitySelector
import belrirel.cobbleworkers.job.definition.Targets

import net.minecraft.class_2960
import net.minecraft.class_6862
import net.minecraft.class_7923
import net.minecraft.class_7924

object JobCompiler {

    fun compile(raw: RawJob): Job {
        val compiledComponents = raw.components.mapNotNull {
            ComponentDecoderRegistry.decode(it)?.let { decoded ->
                CompiledComponent(it.type, decoded)
            }
        }

        // Sets keep equal selectors once, even when several components name the same target.
        val navTargets = mutableSetOf<BlockStateSelector>()
        val entityTargets = mutableSetOf<TargetEntitySelector>()

        // Components that are neither navigation type contribute no targets.
        for (compiled in compiledComponents) {
            when (val comp = compiled.component) {
                is NavigationComponent -> navTargets += expandTagSelector(comp.target)
                is EntityNavigationComponent -> entityTargets += comp.target
                else -> {}
            }
        }

        return Job(
            id = raw.id,
            cooldown = raw.cooldown,
            cooldownScope = raw.cooldownScope,
            requirements = raw.requirements,
            components = compiledComponents,
            targets = Targets(
                blocks = navTargets,
                entities = entityTargets
            )
        )
    }


    private fun expandTagSelector(selector: BlockStateSelector): List<BlockStateSelector> {
        val blockId = selector.block
        // Plain ids pass through unchanged, e.g. "minecraft:furnace" yields a one-element list.
        if (!blockId.startsWith("#")) return listOf(selector)

        // A null parse result aborts the whole compile with IllegalArgumentException.
        val tagId = class_2960.method_12829(blockId.removePrefix("#"))
            ?: throw IllegalArgumentException("Invalid tag id '$blockId")
        val tagKey = class_6862.method_40092(class_7924.field_41254, tagId)

        val tagBlocks = class_7923.field_41175.method_40266(tagKey)
        // An unbound tag yields no selectors, so the job has no block targets from it until
        // compiled again.
        if (tagBlocks.isEmpty) {
            Cobbleworkers.LOGGER.warn("Tag '$blockId' not available yet, will be reloaded.")
            return listOf()
        }

        // Each block in the tag gets a copy carrying the original properties and
        // blockEntityCondition; a tag of three blocks gives three selectors.
        return tagBlocks.get().map {
            BlockStateSelector(
                block = class_7923.field_41175.method_10221(it.comp_349()).toString(),
                properties = selector.properties,
                blockEntityCondition = selector.blockEntityCondition
            )
        }.toList()
    }
}
