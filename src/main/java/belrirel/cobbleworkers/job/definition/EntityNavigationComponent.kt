/*
 * Decoded entity navigation step; its selector filters cached candidate entities.
 */
package belrirel.cobbleworkers.job.definition

data class EntityNavigationComponent(
    val target: TargetEntitySelector
) : Component()
