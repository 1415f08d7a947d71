package belrirel.cobbleworkers.job.serialization

import belrirel.cobbleworkers.job.definition.BlockStateSelector
import belrirel.cobbleworkers.job.definition.TargetEntitySelector

import com.google.gson.JsonObject

import net.minecraft.class_2960
import net.minecraft.class_7923

/**
 * These helpers throw instead of returning null, so a missing field surfaces through the loader's
 * per-file catch with the field name.
 */
internal fun requireObject(json: JsonObject, name: String): JsonObject =
    json.getAsJsonObject(name)
        ?: throw IllegalArgumentException("Missing '$name' object")

internal fun requireString(json: JsonObject, name: String): String =
    json.getAsJsonPrimitive(name)?.asString
        ?: throw IllegalArgumentException("Missing or invalid '$name' string")

/**
 * Decode a [BlockStateSelector] from a JSON object, validating that the block/tag id exists
 * in the relevant registry.
 *
 * Block id format:
 *   - `"minecraft:stone"` — a direct block id, must be present in the block registry.
 *   - `"#minecraft:stone"` — a block tag reference, prefixed with `#`; only its syntax is checked.
 */
internal fun decodeBlockStateSelector(json: JsonObject): BlockStateSelector {
    val block = requireString(json, "block")

    // Validate the block/tag identifier
    if (block.startsWith("#")) {
        // A tag reference is only parsed for syntax. A well-formed but unknown tag is accepted
        // here.
        class_2960.method_12829(block.removePrefix("#"))
            ?: throw IllegalArgumentException("Invalid tag id '$block'")
    } else {
        val id = class_2960.method_12829(block)
            ?: throw IllegalArgumentException("Invalid block id '$block'")
        // A direct id must both parse and be present in the block registry, so a typo fails at
        // load rather than at match time.
        require(class_7923.field_41175.method_10250(id)) { "Block '$id' not found in block registry" }
    }

    val propertiesJson = json.getAsJsonObject("properties")
    // Property values stay as raw JSON elements and are not checked against the block's states. If
    // the 'properties' object is absent, this is null.
    val properties = propertiesJson?.entrySet()?.associate { it.key to it.value }
    
    // block_entity_condition is kept as a raw string here
    val blockEntityCondition = json.getAsJsonPrimitive("block_entity_condition")?.asString

    // Instead of storing the Identifier object directly,
    // we use the string representation
    return BlockStateSelector(
        block = block,
        properties = properties,
        blockEntityCondition = blockEntityCondition,
    )
}

/**
 * Decode a [TargetEntitySelector] from a JSON object, validating that the entity type ids
 * exist in the entity registry and the item ids exist in the item registry.
 *
 * Entity type id format:
 *   - `"minecraft:zombie"` — must be present in the entity type registry.
 */
internal fun decodeTargetEntitySelector(json: JsonObject): TargetEntitySelector {
    // An absent 'types' array leads to the exception below. An empty array is not rejected here.
    val types = json.getAsJsonArray("types")?.map {
        val id = it.asString
        val identifier = class_2960.method_12829(id)
            ?: throw IllegalArgumentException("Invalid entity type id '$id'")
        require(class_7923.field_41177.method_10250(identifier)) { "Entity type '$identifier' not found in entity registry" }
        // The parsed id's string form is stored, not the input text.
        identifier.toString()
    }
    // 'items' is optional and stays null when absent. Each listed id must exist in the item
    // registry.
    val items = json.getAsJsonArray("items")?.map {
        val id = it.asString
        val identifier = class_2960.method_12829(id)
            ?: throw IllegalArgumentException("Invalid item id '$id'")
        require(class_7923.field_41178.method_10250(identifier)) { "Item '$identifier' not found in item registry" }
        identifier.toString()
    }
    return TargetEntitySelector(
        types = types ?: throw IllegalArgumentException("TargetEntitySelector requires at least one 'types' entry"),
        items = items
    )
}
