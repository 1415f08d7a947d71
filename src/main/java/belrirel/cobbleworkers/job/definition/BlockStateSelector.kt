package belrirel.cobbleworkers.job.definition

import com.google.gson.JsonElement

/**
 * A block id or `#tag`, the property values it must have and an optional block entity condition.
 */
data class BlockStateSelector(
    val block: String,
    val properties: Map<String, JsonElement>? = null,
    val blockEntityCondition: String? = null
)
