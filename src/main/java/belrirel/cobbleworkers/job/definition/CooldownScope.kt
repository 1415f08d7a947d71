package belrirel.cobbleworkers.job.definition

/**
 * POKEMON counts the cooldown per worker; PASTURE counts it from the last run of the job by any
 * worker of the same pasture.
 */
enum class CooldownScope { POKEMON, PASTURE }
