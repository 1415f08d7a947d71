/*
 * Conditions a job's Requirements may list in its conditions field.
 */
package belrirel.cobbleworkers.job.definition

enum class Condition { IN_WATER, IS_RAINING, IS_THUNDERING, IS_DAY, IS_NIGHT }
