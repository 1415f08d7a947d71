/*
 * Maps each decoder's own type string to that decoder. registerAll adds the four built-in
 * decoders, and decode looks up a RawComponent's type id and hands that decoder the JSON.
 * Registering again with an existing type replaces the earlier decoder.
 */
package belrirel.cobbleworkers.job.serialization

import belrirel.cobbleworkers.job.definition.Component
import belrirel.cobbleworkers.job.definition.RawComponent
import belrirel.cobbleworkers.job.serialization.decoders.EntityNavigationComponentDecoder
import belrirel.cobbleworkers.job.serialization.decoders.LootGenerationComponentDecoder
import belrirel.cobbleworkers.job.serialization.decoders.NavigationComponentDecoder
import belrirel.cobbleworkers.job.serialization.decoders.StatusEffectComponentDecoder

object ComponentDecoderRegistry {
    private val decoders = mutableMapOf<String, ComponentDecoder<*>>()

    fun register(decoder: ComponentDecoder<*>) {
        decoders[decoder.type] = decoder
    }

    fun registerAll() {
        register(NavigationComponentDecoder)
        register(EntityNavigationComponentDecoder)
        register(LootGenerationComponentDecoder)
        register(StatusEffectComponentDecoder)
    }

    /**
     * Returns null for a type no decoder is registered for; a decoder's exception is passed on.
     */
    fun decode(raw: RawComponent): Component? = decoders[raw.type]?.decode(raw.json)
}
