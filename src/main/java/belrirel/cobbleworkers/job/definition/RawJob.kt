package belrirel.cobbleworkers.job.definition

/**
 * A job file as Gson reads it. Every property has a default, so absent fields keep them.
 */
data class RawJob(
    val id: String = "",
    val cooldown: Long = 0L,
    val cooldownScope: CooldownScope = CooldownScope.POKEMON,
    val requirements: Requirements = Requirements(),
    val components: List<RawComponent> = emptyList()
)
