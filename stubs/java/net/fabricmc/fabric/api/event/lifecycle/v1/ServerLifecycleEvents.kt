// Stand-in for the Fabric API's server lifecycle events (not served by any registry here).
package net.fabricmc.fabric.api.event.lifecycle.v1

import net.minecraft.server.MinecraftServer

object ServerLifecycleEvents {
    class Event {
        private val listeners = ArrayList<(MinecraftServer) -> Unit>()

        fun register(listener: (MinecraftServer) -> Unit) {
            listeners.add(listener)
        }

        fun invoke(server: MinecraftServer) = listeners.forEach { it(server) }
    }

    @JvmField val SERVER_STARTED = Event()
    @JvmField val SERVER_STOPPED = Event()
}
