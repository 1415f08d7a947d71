package belrirel.cobbleworkers.job.serialization

import belrirel.cobbleworkers.job.definition.Component
import com.google.gson.JsonObject

/**
 * Turns the settings of one component type into its [Component]; throws on invalid settings.
 */
interface ComponentDecoder<T : Component> {
    /**
     * This id is matched against RawComponent.type.
     */
    val type: String
    fun decode(json: JsonObject): T
}
