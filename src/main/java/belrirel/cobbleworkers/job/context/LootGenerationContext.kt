/*
 * Chooses how LootGenerationComponentExecutor gets loot: rolled tables or block drops.
 */
package belrirel.cobbleworkers.job.context

enum class LootGenerationContext { STATIC_TABLE, BLOCK_BREAK }
