/*
 * Decodes a block navigation component from its target object, read through requireObject and
 * decodeBlockStateSelector, plus an optional flag.
 */
package belrirel.cobbleworkers.job.serialization.decoders

import belrirel.cobbleworkers.job.definition.NavigationComponent
import belrirel.cobbleworkers.job.serialization.ComponentDecoder
import belrirel.cobbleworkers.job.serialization.decodeBlockStateSelector
import belrirel.cobbleworkers.job.serialization.requireObject
import com.google.gson.JsonObject

object NavigationComponentDecoder : ComponentDecoder<NavigationComponent> {
    override val type = "cobbleworkers:navigation"

    override fun decode(json: JsonObject): NavigationComponent {
        val target = decodeBlockStateSelector(requireObject(json, "target"))
        // An absent requires_air_above gives false; a value that is not a JSON primitive makes
        // getAsJsonPrimitive throw ClassCastException.
        val requiresAirAbove = json.getAsJsonPrimitive("requires_air_above")?.asBoolean ?: false
        return NavigationComponent(target, requiresAirAbove)
    }
}
