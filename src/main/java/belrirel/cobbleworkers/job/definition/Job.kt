/*
 * A compiled job: cooldown in ticks, its scope, requirements, ordered components and targets.
 */
package belrirel.cobbleworkers.job.definition

data class Job(
    val id: String,
    val cooldown: Long,
    val cooldownScope: CooldownScope,
    val requirements: Requirements,
    val components: List<CompiledComponent>,
    val targets: Targets
)
