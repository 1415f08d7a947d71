// Stand-in for the Minecraft 1.21.1 dedicated server (not served by any registry here): one world
// and one data pack folder, reloaded as the game does.
package net.minecraft.server

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.nio.file.Path
import net.fabricmc.fabric.api.resource.ResourceManagerHelper
import net.minecraft.DataPackResourceManager
import net.minecraft.ReloadableRegistries
import net.minecraft.class_2960
import net.minecraft.class_3218
import net.minecraft.class_3222
import net.minecraft.class_3264
import net.minecraft.class_3300
import net.minecraft.class_52
import net.minecraft.class_7923

class MinecraftServer(private val dataPack: Path) {
    val world = class_3218(this)
    val players = ArrayList<class_3222>()
    private var resources: class_3300 = DataPackResourceManager(dataPack)
    private var lootTables = ReloadableRegistries(emptyMap())

    fun method_34864() = resources
    fun method_58576() = lootTables

    /** Reads the data pack, runs the reload listeners, and only then binds the block tags. */
    fun reload() {
        resources = DataPackResourceManager(dataPack)
        lootTables = ReloadableRegistries(read("loot_table").mapValues { (_, json) -> class_52(json.getAsJsonArray("pools")?.map { it.asJsonObject }.orEmpty()) })
        ResourceManagerHelper.get(class_3264.field_14190).listeners.forEach { it.method_14491(resources) }
        // Unregistered block ids and #tag references are dropped silently here, while Minecraft
        // resolves nested tags and reports missing entries.
        class_7923.field_41175.bindTags(read("tags/block").mapValues { (_, json) ->
            json.getAsJsonArray("values").mapNotNull { class_2960.method_12829(it.asString) }
                .filter { class_7923.field_41175.method_10250(it) }.map { class_7923.field_41175.method_10223(it) }
        })
    }

    /** The JSON files under `data/<namespace>/<folder>`, by id without the folder and extension. */
    private fun read(folder: String): Map<class_2960, JsonObject> =
        resources.method_14488(folder) { it.method_12832().endsWith(".json") }.entries.associate { (id, resource) ->
            class_2960.method_60655(id.method_12836(), id.method_12832().removePrefix("$folder/").removeSuffix(".json")) to
                resource.method_14482().reader().use { JsonParser.parseReader(it).asJsonObject }
        }
}
