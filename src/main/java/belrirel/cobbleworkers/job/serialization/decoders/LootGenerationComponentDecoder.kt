/*
 * Builds a LootGenerationComponent from JSON. It reads an optional 'context' enum name and a
 * 'loot_tables' string array, checks them against each other, and returns them with STATIC_TABLE
 * as the default context. BLOCK_BREAK forbids tables, while any other or absent context needs a
 * non-empty list of parseable ids.
 */
package belrirel.cobbleworkers.job.serialization.decoders

import belrirel.cobbleworkers.job.context.LootGenerationContext
import belrirel.cobbleworkers.job.definition.LootGenerationComponent
import belrirel.cobbleworkers.job.serialization.ComponentDecoder
import com.google.gson.JsonObject
import net.minecraft.class_2960

object LootGenerationComponentDecoder : ComponentDecoder<LootGenerationComponent> {
    override val type = "cobbleworkers:loot_generation"

    override fun decode(json: JsonObject): LootGenerationComponent {

        val contextName = json["context"]?.asString
        // The enum lookup matches the exact constant name, so a lowercase 'block_break' is
        // rejected, and any failure is rethrown with the offending text.
        val context = contextName?.let {
            try {
                LootGenerationContext.valueOf(it)
            } catch (e: Throwable) {
                throw IllegalArgumentException("Invalid loot generation context '$it'")
            }
        }

        val lootTablesJson = json.getAsJsonArray("loot_tables")

        // Validation
        if (context == LootGenerationContext.BLOCK_BREAK && lootTablesJson != null)
            throw IllegalArgumentException("'loot_tables' must not be present when context = BLOCK_BREAK")

        // A missing context is null here, so it also needs tables: {"loot_tables":["a:b"]} yields
        // STATIC_TABLE with ["a:b"].
        if (context != LootGenerationContext.BLOCK_BREAK && lootTablesJson == null)
            throw IllegalArgumentException("Loot generation requires 'loot_tables' unless context = BLOCK_BREAK")

        val lootTables = lootTablesJson?.map { element ->
            val lootTable = element.asString

            class_2960.method_12829(lootTable)
                ?: throw IllegalArgumentException("Invalid loot table id '$lootTable'")

            // The id is only checked for validity, and the original string, not the parsed id, is
            // what gets stored.
            lootTable
        }

        // An empty array passes both presence checks above, so it is rejected separately here.
        if (lootTables != null && lootTables.isEmpty())
            throw IllegalArgumentException("'loot_tables' cannot be empty")

        return LootGenerationComponent(
            context ?: LootGenerationContext.STATIC_TABLE,
            lootTables
        )
    }
}
