/*
 * Builds a StatusEffectComponent from JSON. It reads the required 'status_effect' id and
 * 'duration' and an optional 'amplifier', validates the numbers, then resolves the id to a
 * registry entry. Any bad or unknown value raises an IllegalArgumentException that names it.
 */
package belrirel.cobbleworkers.job.serialization.decoders

import belrirel.cobbleworkers.job.definition.StatusEffectComponent
import belrirel.cobbleworkers.job.serialization.ComponentDecoder
import belrirel.cobbleworkers.job.serialization.requireString
import com.google.gson.JsonObject
import kotlin.jvm.optionals.getOrNull
import net.minecraft.class_2960
import net.minecraft.class_7923

object StatusEffectComponentDecoder : ComponentDecoder<StatusEffectComponent> {
    override val type = "cobbleworkers:status_effect"

    override fun decode(json: JsonObject): StatusEffectComponent {
        val statusEffect = requireString(json, "status_effect")

        val duration = json.getAsJsonPrimitive("duration").asInt

        // The amplifier defaults to 0 when absent and must lie in 0..255 inclusive, so 255 passes
        // while 256 and -1 fail.
        val amplifier = json.getAsJsonPrimitive("amplifier")?.asInt ?: 0

        if (amplifier !in 0..255)
            throw IllegalArgumentException("Invalid amplifier: '$amplifier', value must be between 0 and 255")

        // The numeric checks run before the id is parsed, so a bad duration is reported even when
        // the effect id is also invalid.
        if (duration <= 0)
            throw IllegalArgumentException("Invalid duration: '$duration', value must be > 0")

        // Parsing yields null for a malformed identifier
        val effectId = class_2960.method_12829(statusEffect)
            ?: throw IllegalArgumentException("Invalid status effect identifier: '$statusEffect'")

        // Registry lookup yields an Optional registry entry reference
        val statusEffectEntry =
            class_7923.field_41174.method_55841(effectId).getOrNull()
                ?: throw IllegalArgumentException("Status effect '$effectId' not found in registry")

        return StatusEffectComponent(
            statusEffectEntry,
            duration,
            amplifier
        )
    }
}
