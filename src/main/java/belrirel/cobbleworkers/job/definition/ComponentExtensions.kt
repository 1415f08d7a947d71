/*
 * Adds matching and construction helpers to selector definitions, comparing registry ids as
 * strings against configured values. Entity selectors check the type id, and for item entities
 * with an item list also the item id. Block selectors check the block id, then each property
 * through BlockStateUtils, then an optional named block-entity predicate.
 */
package belrirel.cobbleworkers.job.definition

import belrirel.cobbleworkers.job.serialization.BlockEntityCondition
import belrirel.cobbleworkers.job.serialization.BlockStateUtils

import net.minecraft.class_1297
import net.minecraft.class_1542
import net.minecraft.class_2586
import net.minecraft.class_2680
import net.minecraft.class_2960
import net.minecraft.class_7923

// TargetEntitySelector
@Suppress("UNCHECKED_CAST", "DEPRECATION")
fun TargetEntitySelector.matches(entity: class_1297): Boolean {
    val entityId = class_7923.field_41177.method_10221(entity.method_5864()).toString()
    if (!types.contains(entityId)) return false

    if (entity is class_1542) {
        if (items != null) {
            val itemId = class_7923.field_41178.method_10221(entity.method_6983().method_7909()).toString()
            return items.contains(itemId)
        }
    }

    return true
}

// BlockStateSelector
fun BlockStateSelector.matches(state: class_2680, blockEntity: class_2586? = null): Boolean {
    val blockId = class_7923.field_41175.method_10221(state.method_26204()).toString()
    if (blockId != block) return false

    properties?.forEach { (key, element) ->
        if (!BlockStateUtils.matchesProperty(state, key, element)) return false
    }

    blockEntityCondition?.let {
        val predicate = BlockEntityCondition.get(it)
        // A named condition fails when no block entity is passed or the name resolves to no
        // predicate.
        if (blockEntity == null || predicate == null || !predicate(blockEntity)) return false
    }

    return true
}

fun BlockStateSelector.toBlockState(): class_2680? {
    // An unparseable id gives null; otherwise the properties are applied one by one onto the
    // block's default state.
    val id = class_2960.method_12829(block) ?: return null
    val block = class_7923.field_41175.method_10223(id)
    var state = block.method_9564()
    properties?.forEach { (key, rawValue) ->
        state = BlockStateUtils.applyProperty(state, key, rawValue)
    }
    return state
}
