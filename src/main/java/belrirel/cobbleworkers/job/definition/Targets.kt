package belrirel.cobbleworkers.job.definition

/**
 * The block selectors (tags already expanded) and entity selectors a job navigates to.
 */
data class Targets(
    val blocks: Set<BlockStateSelector>,
    val entities: Set<TargetEntitySelector>
)
