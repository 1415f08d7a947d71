/*
 * Decoded block navigation step; requiresAirAbove is false unless the file sets it.
 */
package belrirel.cobbleworkers.job.definition

data class NavigationComponent(
    val target: BlockStateSelector,
    val requiresAirAbove: Boolean = false
) : Component()
