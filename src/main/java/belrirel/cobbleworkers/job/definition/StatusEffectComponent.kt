/*
 * Component pairing a status effect with a duration and an amplifier, default zero.
 */
package belrirel.cobbleworkers.job.definition

import net.minecraft.class_1291
import net.minecraft.class_6880

data class StatusEffectComponent(
    val statusEffect: class_6880<class_1291>,
    val duration: Int,
    val amplifier: Int = 0
) : Component()
