// Stand-in for the Fabric API's networking (not served by any registry here): payloads pass through
// their registered codecs as bytes; what the server sends a player is decoded and printed.
package net.fabricmc.fabric.api.networking.v1

import net.minecraft.class_2960
import net.minecraft.class_3222
import net.minecraft.class_8710
import net.minecraft.class_9129
import net.minecraft.class_9139

class PayloadTypeRegistry private constructor() {
    private val codecs = HashMap<class_2960, class_9139<class_9129, out class_8710>>()

    fun <T : class_8710> register(id: class_8710.class_9154<T>, codec: class_9139<class_9129, T>) {
        codecs[id.id] = codec
    }

    @Suppress("UNCHECKED_CAST")
    fun encode(payload: class_8710): ByteArray {
        val codec = codecs.getValue(payload.method_56479().id) as class_9139<class_9129, class_8710>
        return class_9129().also { codec.encode(it, payload) }.bytes()
    }

    fun decode(id: class_2960, bytes: ByteArray): class_8710 = codecs.getValue(id).decode(class_9129(bytes))

    companion object {
        private val C2S = PayloadTypeRegistry()
        private val S2C = PayloadTypeRegistry()

        @JvmStatic fun playC2S() = C2S
        @JvmStatic fun playS2C() = S2C
    }
}

object ServerPlayNetworking {
    fun interface PlayPayloadHandler<T : class_8710> {
        fun receive(payload: T, context: Context)
    }

    class Context(private val player: class_3222) {
        fun player() = player
    }

    private val receivers = HashMap<class_2960, PlayPayloadHandler<*>>()

    fun <T : class_8710> registerGlobalReceiver(type: class_8710.class_9154<T>, handler: PlayPayloadHandler<T>): Boolean =
        receivers.putIfAbsent(type.id, handler) == null

    /** A payload's bytes arriving from a player's client. */
    @Suppress("UNCHECKED_CAST")
    fun receive(player: class_3222, id: class_2960, bytes: ByteArray) {
        val handler = receivers[id] as PlayPayloadHandler<class_8710>? ?: return println("No receiver for $id")
        handler.receive(PayloadTypeRegistry.playC2S().decode(id, bytes), Context(player))
    }

    fun send(player: class_3222, payload: class_8710) {
        val id = payload.method_56479().id
        val received = PayloadTypeRegistry.playS2C().decode(id, PayloadTypeRegistry.playS2C().encode(payload))
        val fields = received.javaClass.declaredFields.filterNot { java.lang.reflect.Modifier.isStatic(it.modifiers) }
            .joinToString { it.isAccessible = true; "${it.name}=${it.get(received)}" }
        println("[${player.name}'s client] received $id: $fields")
    }
}
