package belrirel.cobbleworkers.job

import belrirel.cobbleworkers.job.definition.Job

/**
 * The compiled jobs by id, in load order; a job registered under a known id replaces it.
 */
object JobRegistry {
    private val jobs = linkedMapOf<String, Job>()

    fun register(job: Job) {
        jobs[job.id] = job
    }

    fun get(id: String): Job? = jobs[id]

    /**
     * This is a live view that follows later register and clear calls.
     */
    fun all(): Collection<Job> = jobs.values

    fun clear() = jobs.clear()
}
