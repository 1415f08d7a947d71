/*
 * Server-to-client payload that pairs a Pokémon UUID with its resting flag. TYPE keys it to the
 * cobbleworkers rest_state_sync id, and PACKET_CODEC serialises both fields.
 */
package belrirel.cobbleworkers.net

import java.util.UUID
import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9129
import net.minecraft.class_9139

/** Sent Server → Client — tells the client whether a Pokémon is currently resting */
class RestStateSyncPacket(
    val pokemonUUID: UUID,
    val isResting: Boolean
) : class_8710 {

    override fun method_56479(): class_8710.class_9154<RestStateSyncPacket> = TYPE

    companion object {
        val ID: class_2960 = class_2960.method_60655("cobbleworkers", "rest_state_sync")
        val TYPE: class_8710.class_9154<RestStateSyncPacket> = class_8710.class_9154(ID)

        val PACKET_CODEC: class_9139<class_9129, RestStateSyncPacket> =
            class_9139.method_56437(
                { buf, pkt ->
                    buf.method_10797(pkt.pokemonUUID)
                    // The flag is written after the UUID, and the decoder relies on Kotlin
                    // evaluating constructor arguments left to right to read the UUID first and
                    // the flag second, so both orders must change together.
                    buf.method_52964(pkt.isResting)
                }
            ) { buf ->
                RestStateSyncPacket(buf.method_10790(), buf.readBoolean())
            }
    }
}
