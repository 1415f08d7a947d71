package belrirel.cobbleworkers.infrastructure

import belrirel.cobbleworkers.job.definition.Job

/**
 * Maps block ids and entity type ids to the ids of the jobs that target them, so a scan only
 * checks the jobs that can match.
 */
object TargetIndex {
    private val blocks = mutableMapOf<String, MutableSet<String>>()
    private val entities = mutableMapOf<String, MutableSet<String>>()

    /**
     * The index is rebuilt from scratch, so jobs dropped by a reload leave no entries.
     */
    fun build(jobs: Collection<Job>) {
        blocks.clear()
        entities.clear()
        for (job in jobs) {
            // Each set holds a job id once, even when several selectors name the same block.
            job.targets.blocks.forEach { blocks.getOrPut(it.block) { mutableSetOf() }.add(job.id) }
            job.targets.entities.flatMap { it.types }.forEach { entities.getOrPut(it) { mutableSetOf() }.add(job.id) }
        }
    }

    /**
     * An unknown id gives an empty set, never null.
     */
    fun jobsForBlock(blockId: String): Set<String> = blocks[blockId] ?: emptySet()

    fun jobsForEntities(entityId: String): Set<String> = entities[entityId] ?: emptySet()
}
