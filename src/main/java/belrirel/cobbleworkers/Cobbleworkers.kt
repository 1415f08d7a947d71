/*
 * Startup object: init logs a launch message, then registers component decoders, component
 * executors, infrastructure types and block entity conditions, in that order.
 */
package belrirel.cobbleworkers

import belrirel.cobbleworkers.infrastructure.InfrastructureRegistry
import belrirel.cobbleworkers.job.executor.ComponentExecutorRegistry
import belrirel.cobbleworkers.job.serialization.BlockEntityCondition
import belrirel.cobbleworkers.job.serialization.ComponentDecoderRegistry

import kotlin.jvm.JvmField

import org.apache.logging.log4j.LogManager
import org.apache.logging.log4j.Logger

object Cobbleworkers {
    const val MOD_ID: String = CobbleworkersBuildDetails.MOD_ID
    const val VERSION: String = CobbleworkersBuildDetails.VERSION

    @JvmField val LOGGER: Logger = LogManager.getLogger(MOD_ID)

    fun init() {
        // Uppercases only the first character, so the id cobbleworkers is logged as Cobbleworkers.
        val modName = MOD_ID.replaceFirstChar { it.uppercase() }
        LOGGER.info("Launching $modName $VERSION")
        ComponentDecoderRegistry.registerAll()
        ComponentExecutorRegistry.registerAll()
        InfrastructureRegistry.registerAll()
        BlockEntityCondition.registerAll()
    }
}
