/*
 * RUNNING retries next tick; SUCCESS moves to the next component; FAILURE resets the run.
 */
package belrirel.cobbleworkers.job.executor

enum class ExecutionResult { RUNNING, SUCCESS, FAILURE }
