/*
 * Per-pasture box scan state: inclusive bounds, moving cursor, finish flag, last tick.
 */
package belrirel.cobbleworkers.systems

import net.minecraft.class_2338

data class DeferredScan(
    val min: class_2338,
    val max: class_2338,
    val cursor: class_2338.class_2339,
    var done: Boolean = false,
    var lastTick: Long
)
