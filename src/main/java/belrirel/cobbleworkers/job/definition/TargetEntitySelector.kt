package belrirel.cobbleworkers.job.definition

/**
 * Entity type ids to match and, for item entities, the accepted item ids (null accepts any).
 */
data class TargetEntitySelector(
    val types: List<String>,
    val items: List<String>? = null
)
