/*
 * Phases JobStateMachine.tick switches on; reset returns contexts to IDLE.
 */
package belrirel.cobbleworkers.job.context

enum class JobState { IDLE, WORKING, DEPOSITING }
