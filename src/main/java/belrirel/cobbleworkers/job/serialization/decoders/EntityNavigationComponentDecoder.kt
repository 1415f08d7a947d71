/*
 * Decodes an entity navigation component from its target object, which requireObject fetches and
 * decodeTargetEntitySelector turns into the selector; any other settings are ignored.
 */
package belrirel.cobbleworkers.job.serialization.decoders

import belrirel.cobbleworkers.job.definition.EntityNavigationComponent
import belrirel.cobbleworkers.job.serialization.ComponentDecoder
import belrirel.cobbleworkers.job.serialization.decodeTargetEntitySelector
import belrirel.cobbleworkers.job.serialization.requireObject
import com.google.gson.JsonObject

object EntityNavigationComponentDecoder : ComponentDecoder<EntityNavigationComponent> {
    override val type = "cobbleworkers:entity_navigation"

    override fun decode(json: JsonObject): EntityNavigationComponent =
        EntityNavigationComponent(decodeTargetEntitySelector(requireObject(json, "target")))
}
