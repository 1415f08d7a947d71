/*
 * Connects the mod to Fabric at startup. onInitialize reads the config and runs
 * Cobbleworkers.init. It then compiles job data through JobResourceManager on each resource reload
 * and once more at SERVER_STARTED. It registers the rest request payload (client to server) and
 * the rest state payload (server to client), and answers each rest request with a state packet.
 * When the server stops, it empties the caches, claims, contexts and pasture systems.
 */
package belrirel.cobbleworkers.fabric

import belrirel.cobbleworkers.Cobbleworkers
import belrirel.cobbleworkers.cache.InfrastructureCache
import belrirel.cobbleworkers.cache.TargetCache
import belrirel.cobbleworkers.cache.TargetEntityCache
import belrirel.cobbleworkers.config.ConfigManager
import belrirel.cobbleworkers.job.context.JobContextManager
import belrirel.cobbleworkers.job.serialization.JobResourceManager
import belrirel.cobbleworkers.net.RestInteractHandler
import belrirel.cobbleworkers.net.RestInteractPacket
import belrirel.cobbleworkers.net.RestStateSyncPacket
import belrirel.cobbleworkers.services.ClaimService
import belrirel.cobbleworkers.services.NavigationService
import belrirel.cobbleworkers.systems.PastureDeferredScanSystem
import belrirel.cobbleworkers.systems.PastureEntityScanSystem
import belrirel.cobbleworkers.systems.PastureSystem

import net.fabricmc.api.ModInitializer
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking
import net.fabricmc.fabric.api.resource.ResourceManagerHelper
import net.fabricmc.fabric.api.resource.SimpleSynchronousResourceReloadListener
import net.fabricmc.loader.api.FabricLoader

import net.minecraft.class_2960
import net.minecraft.class_3264
import net.minecraft.class_3300

/**
 * Fabric entrypoint: loads the config, initialises the mod, and joins it to the server's data
 * reloads, lifecycle and networking.
 */
class CobbleworkersFabric : ModInitializer {
    override fun onInitialize() {
        // This runs first because ConfigManager.config holds the defaults until load runs, so code
        // that reads it afterwards sees the file's values.
        ConfigManager.load(FabricLoader.getInstance().configDir)
        Cobbleworkers.init()

        // The overridden method_14491 passes the class_3300 it receives straight to loadJobsData,
        // and getFabricId names the listener after the mod id with the path jobs.
        ResourceManagerHelper.get(class_3264.field_14190).registerReloadListener(object : SimpleSynchronousResourceReloadListener {
            override fun getFabricId(): class_2960 = class_2960.method_60655(Cobbleworkers.MOD_ID, "jobs")
            override fun method_14491(manager: class_3300) = JobResourceManager.loadJobsData(manager)
        })
        // Block tags are bound only once the server has started, so the jobs are compiled again.
        ServerLifecycleEvents.SERVER_STARTED.register { server -> JobResourceManager.loadJobsData(server.method_34864()) }

        // Both payload types are registered before the receiver below, because Fabric needs a
        // payload type known before a receiver or a send uses it.
        PayloadTypeRegistry.playC2S().register(RestInteractPacket.TYPE, RestInteractPacket.PACKET_CODEC)
        PayloadTypeRegistry.playS2C().register(RestStateSyncPacket.TYPE, RestStateSyncPacket.PACKET_CODEC)
        // When handle returns null, nothing is sent back; otherwise the same player gets the
        // resting flag for the payload's Pokémon UUID.
        ServerPlayNetworking.registerGlobalReceiver(RestInteractPacket.TYPE) { payload, context ->
            val resting = RestInteractHandler.handle(payload, context.player()) ?: return@registerGlobalReceiver
            ServerPlayNetworking.send(context.player(), RestStateSyncPacket(payload.pokemonUUID, resting))
        }

        // These are objects that live for the whole JVM, so without this step the claims, cached
        // targets and contexts of one server would still be there when the next server starts.
        ServerLifecycleEvents.SERVER_STOPPED.register {
            TargetCache.clear()
            TargetEntityCache.clear()
            InfrastructureCache.clear()
            ClaimService.clear()
            NavigationService.clear()
            JobContextManager.clear()
            PastureSystem.clear()
            PastureDeferredScanSystem.clear()
            PastureEntityScanSystem.clear()
        }
    }
}
