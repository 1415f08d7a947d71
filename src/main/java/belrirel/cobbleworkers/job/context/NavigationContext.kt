package belrirel.cobbleworkers.job.context

import net.minecraft.class_2338

/**
 * Holds navigation state: the target position and the tick navigation started.
 */
data class NavigationContext(
    var target: class_2338,
    var navigationStartTick: Long = 0L
)
