package belrirel.cobbleworkers.job.executor

import belrirel.cobbleworkers.job.context.JobContext
import belrirel.cobbleworkers.job.definition.Component

/**
 * Runs one component of a job for one tick.
 */
interface ComponentExecutor<T : Component> {
    /**
     * Runs once per tick while the result is RUNNING. SUCCESS advances to the next component, and
     * FAILURE resets the whole job.
     */
    fun execute(ctx: JobContext, component: T, tick: Long): ExecutionResult
}
