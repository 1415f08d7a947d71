package belrirel.cobbleworkers.job.definition

import com.google.gson.JsonObject

/**
 * A component as read from a job file: its type id and its remaining settings.
 */
data class RawComponent(
    val type: String,
    val json: JsonObject
)
