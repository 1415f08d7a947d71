/*
 * Client-to-server payload that carries only the UUID of the Pokémon whose rest state is toggled.
 * PACKET_CODEC writes it through write and reads it back into a new packet, and TYPE ties the
 * payload to the cobbleworkers rest_interact id.
 */
package belrirel.cobbleworkers.net

import java.util.UUID
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9129
import net.minecraft.class_9139

/** Sent from Client → Server when the player toggles rest */
class RestInteractPacket(val pokemonUUID: UUID) : class_8710 {

    override fun method_56479(): class_8710.class_9154<RestInteractPacket> = TYPE

    /**
     * This must stay in step with the decoder, which reads exactly one UUID.
     */
    fun write(buf: class_2540) {
        buf.method_10797(pokemonUUID)
    }

    companion object {
        val ID: class_2960 = class_2960.method_60655("cobbleworkers", "rest_interact")
        val TYPE: class_8710.class_9154<RestInteractPacket> = class_8710.class_9154(ID)

        val PACKET_CODEC: class_9139<class_9129, RestInteractPacket> =
            class_9139.method_56437({ buf, pkt -> pkt.write(buf) }) { buf ->
                RestInteractPacket(buf.method_10790())
            }
    }
}
