/*
 * Scans a box around each pasture a limited number of blocks per call, so one full sweep is spread
 * over many ticks. tick starts a scan only when none is active and the cooldown since the last
 * finished sweep has passed, resetting that pasture's target and infrastructure caches first. Each
 * visited position is tested against the jobs indexed for its block id and handed to
 * InfrastructureRegistry. When the cursor runs out, the scan is dropped and its finish tick
 * recorded. Both maps are keyed by pasture position; cleanup drops one pasture and clear drops
 * all.
 */
package belrirel.cobbleworkers.systems

import belrirel.cobbleworkers.cache.InfrastructureCache
import belrirel.cobbleworkers.cache.TargetCache
import belrirel.cobbleworkers.config.ConfigManager
import belrirel.cobbleworkers.infrastructure.InfrastructureRegistry
import belrirel.cobbleworkers.infrastructure.TargetIndex
import belrirel.cobbleworkers.job.JobRegistry
import belrirel.cobbleworkers.job.definition.NavigationComponent
import belrirel.cobbleworkers.job.definition.matches

import net.minecraft.class_1937
import net.minecraft.class_2248
import net.minecraft.class_2338
import net.minecraft.class_7923

object PastureDeferredScanSystem {

    /**
     * An entry lives from the start of a sweep until next returns null for it.
     */
    private val activeScans = mutableMapOf<class_2338, DeferredScan>()
    /**
     * Tick at which each pasture's last sweep finished, checked only when no scan is active.
     */
    private val lastScanTicks = mutableMapOf<class_2338, Long>()

    // Access-ordered LRU cache of block registry ids, capped at 4096 entries
    private val blockIdCache = object : LinkedHashMap<class_2248, String>(4096, 0.75f, true) {
        override fun removeEldestEntry(
            eldest: MutableMap.MutableEntry<class_2248, String>
        ) = size > 4096
    }

    fun tick(world: class_1937, pasturePos: class_2338) {
        val now = world.method_8510()

        // The block runs only when no scan is active; its return leaves tick without creating a
        // scan.
        val scan = activeScans.getOrPut(pasturePos) {
            val last = lastScanTicks[pasturePos]
            if (last != null && now - last < ConfigManager.config.areaScanCooldownTicks) {
                return
            }
            TargetCache.initialise(pasturePos)
            InfrastructureCache.initialise(pasturePos)

            val searchRadius = ConfigManager.config.areaScanRadius
            val searchHeight = ConfigManager.config.areaScanHeight

            val min = class_2338(
                pasturePos.method_10263() - searchRadius,
                pasturePos.method_10264() - searchHeight,
                pasturePos.method_10260() - searchRadius
            )
            val max = class_2338(
                pasturePos.method_10263() + searchRadius,
                pasturePos.method_10264() + searchHeight,
                pasturePos.method_10260() + searchRadius
            )

            // lastTick starts at now - 1 so the check below lets the first batch run in this same
            // call. For example, radius 8 and height 4 give a 17 x 9 x 17 box of 2601 positions.
            DeferredScan(
                min,
                max,
                class_2338.class_2339(min.method_10263(), min.method_10264(), min.method_10260()),
                false,
                now - 1L
            )
        }

        // A second call for the same pasture within one tick does nothing, keeping it to one batch
        // per tick.
        if (scan.lastTick == now) return
        scan.lastTick = now

        repeat(ConfigManager.config.scannedBlocksPerTick) {
            // If the sweep ends mid-batch, the return skips the remaining iterations.
            val pos = next(scan) ?: run {
                activeScans.remove(pasturePos)
                lastScanTicks[pasturePos] = now
                return
            }

            val state = world.method_8320(pos)
            val blockEntity = world.method_8321(pos)

            // The id string is built once per block type rather than for every scanned position.
            val blockId = blockIdCache.getOrPut(state.method_26204()) {
                class_7923.field_41175.method_10221(state.method_26204()).toString()
            }

            TargetIndex.jobsForBlock(blockId).forEach { jobId ->
                val job = JobRegistry.get(jobId) ?: return@forEach

                val matches = job.targets.blocks.any { it.matches(state, blockEntity) }
                val navComponents = job.components.mapNotNull { it.component as? NavigationComponent }

                val requiresAirAbove = navComponents.any { it.requiresAirAbove }
                // The block above is read only when some navigation component of the job needs air
                // there.
                val satisfiesAirAbove = !requiresAirAbove || world.method_8320(pos.method_10084()).method_26215()

                if (matches && satisfiesAirAbove) {
                    TargetCache.add(pasturePos, jobId, pos.method_10062())
                }
            }

            // Runs for every scanned position, whether or not any job matched.
            InfrastructureRegistry.match(world, pos, pasturePos)
        }
    }

    fun cleanup(pasturePos: class_2338) {
        activeScans.remove(pasturePos)
        lastScanTicks.remove(pasturePos)
    }

    fun clear() {
        activeScans.clear()
        lastScanTicks.clear()
    }

    // Returns the current cursor position and advances it along x, then z, then y
    private fun next(scan: DeferredScan): class_2338? {
        // Once done is set, every later call returns null.
        if (scan.done) return null

        val pos = scan.cursor.method_10062()

        scan.cursor.method_33097(scan.cursor.method_10263() + 1)
        if (scan.cursor.method_10263() > scan.max.method_10263()) {
            scan.cursor.method_33097(scan.min.method_10263())
            scan.cursor.method_33099(scan.cursor.method_10260() + 1)
            if (scan.cursor.method_10260() > scan.max.method_10260()) {
                scan.cursor.method_33099(scan.min.method_10260())
                scan.cursor.method_33098(scan.cursor.method_10264() + 1)
                // done is set only after stepping past the top layer, so the final position is
                // still returned and only the following call yields null.
                if (scan.cursor.method_10264() > scan.max.method_10264()) {
                    scan.done = true
                }
            }
        }

        return pos
    }
}
