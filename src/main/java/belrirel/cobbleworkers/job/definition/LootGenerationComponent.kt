package belrirel.cobbleworkers.job.definition

import belrirel.cobbleworkers.job.context.LootGenerationContext

/**
 * STATIC_TABLE rolls the listed loot tables; BLOCK_BREAK takes the claimed block's drops.
 */
data class LootGenerationComponent(
    val context: LootGenerationContext,
    val lootTables: List<String>?
) : Component()
