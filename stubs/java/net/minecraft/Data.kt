// Stand-in for Minecraft 1.21.1 (not served by any registry here): loot tables, data pack resources
// and packet buffers and codecs, under the intermediary names the mod calls.
@file:Suppress("ClassName", "FunctionName", "PropertyName")

package net.minecraft

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.InputStream
import java.nio.file.Files
import java.nio.file.Path
import java.util.UUID
import java.util.function.Predicate
import kotlin.random.Random

/** LootContextType. */
class class_169(val name: String)

/** LootContextTypes. */
object class_173 {
    @JvmField val field_1179 = class_169("chest")
}

/** A parameter that a loot context can carry. */
class LootContextParameter<T>(val name: String)

/** LootContextParameters. */
object class_181 {
    @JvmField val field_24424 = LootContextParameter<class_243>("origin")
    @JvmField val field_1226 = LootContextParameter<class_1297>("this_entity")
}

/** LootContextParameterSet; class_8568 is its Builder. */
class class_8567(val world: class_3218, val type: class_169, val parameters: Map<LootContextParameter<*>, Any>) {
    class class_8568(private val world: class_3218) {
        private val parameters = HashMap<LootContextParameter<*>, Any>()
        fun <T : Any> method_51874(parameter: LootContextParameter<T>, value: T) = apply { parameters[parameter] = value }
        fun method_51875(type: class_169) = class_8567(world, type, parameters)
    }
}

/**
 * LootTable read from a data pack: pools with their rolls, weighted `minecraft:item` entries and
 * `minecraft:set_count`; a number is a constant or `{"min", "max"}`, uniformly drawn.
 */
class class_52(private val pools: List<JsonObject>) {
    fun method_51878(parameters: class_8567): List<class_1799> {
        val loot = ArrayList<class_1799>()
        for (pool in pools) {
            val entries = pool.getAsJsonArray("entries").map { it.asJsonObject }
            repeat(number(pool["rolls"], 1)) {
                var pick = Random.nextInt(entries.sumOf { weight(it) })
                val entry = entries.first { pick -= weight(it); pick < 0 }
                // Conditions and every function but the last set_count are ignored. Any entry type
                // other than minecraft:empty is read as an item by its name, whereas Minecraft's
                // loot tables evaluate conditions, all functions and entry types such as tags and
                // nested tables.
                if (entry["type"]?.asString == "minecraft:empty") return@repeat
                val count = entry.getAsJsonArray("functions")?.map { it.asJsonObject }
                    ?.lastOrNull { it["function"].asString == "minecraft:set_count" }?.let { number(it["count"], 1) } ?: 1
                val item = class_7923.field_41178.method_10223(class_2960.method_12829(entry["name"].asString)!!)
                loot.add(class_1799(item, count))
            }
        }
        return loot
    }

    private fun weight(entry: JsonObject) = entry["weight"]?.asInt ?: 1

    private fun number(element: JsonElement?, default: Int): Int = when {
        element == null -> default
        element.isJsonObject -> element.asJsonObject.let { Random.nextInt(it["min"].asInt, it["max"].asInt + 1) }
        else -> element.asInt
    }

    companion object {
        @JvmField val EMPTY = class_52(emptyList())
    }
}

/** The loot tables of the loaded data packs. */
class ReloadableRegistries(private val tables: Map<class_2960, class_52>) {
    fun find(id: class_2960) = tables[id]
    fun method_58295(key: class_5321<class_52>) = tables[key.value] ?: class_52.EMPTY
}

/** ResourceType. */
enum class class_3264 { field_14190 }

/** Resource. */
class class_3298(private val path: Path) {
    fun method_14482(): InputStream = Files.newInputStream(path)
}

/** ResourceManager. */
interface class_3300 {
    fun method_14488(startingPath: String, allowedPathPredicate: Predicate<class_2960>): Map<class_2960, class_3298>
}

/** A resource manager over one data pack folder: `data/<namespace>/<path>`. */
class DataPackResourceManager(private val root: Path) : class_3300 {
    override fun method_14488(startingPath: String, allowedPathPredicate: Predicate<class_2960>): Map<class_2960, class_3298> {
        val found = sortedMapOf<String, Pair<class_2960, class_3298>>()
        val data = root.resolve("data")
        if (!Files.isDirectory(data)) return emptyMap()
        Files.list(data).use { namespaces ->
            for (namespace in namespaces) {
                val start = namespace.resolve(startingPath)
                if (!Files.isDirectory(start)) continue
                Files.walk(start).use { files ->
                    files.filter { Files.isRegularFile(it) }.forEach {
                        val path = namespace.relativize(it).toString().replace('\\', '/')
                        val id = class_2960.method_12829("${namespace.fileName}:$path") ?: return@forEach
                        if (allowedPathPredicate.test(id)) found[id.toString()] = id to class_3298(it)
                    }
                }
            }
        }
        return found.values.toMap()
    }
}

/** PacketByteBuf: what is written can be read back from a buffer made of its bytes. */
open class class_2540(bytes: ByteArray = ByteArray(0)) {
    private val out = ByteArrayOutputStream()
    private val writer = DataOutputStream(out)
    /**
     * Reads come only from the bytes given to the constructor, never from what this same buffer
     * wrote, unlike Minecraft's buffer, whose reads and writes share one Netty ByteBuf.
     */
    private val reader = DataInputStream(ByteArrayInputStream(bytes))

    fun method_10797(uuid: UUID) = apply { writer.writeLong(uuid.mostSignificantBits); writer.writeLong(uuid.leastSignificantBits) }
    fun method_10790() = UUID(reader.readLong(), reader.readLong())
    fun method_52964(value: Boolean) = apply { writer.writeBoolean(value) }
    fun readBoolean() = reader.readBoolean()
    fun bytes(): ByteArray = out.toByteArray()
}

/** RegistryByteBuf. */
class class_9129(bytes: ByteArray = ByteArray(0)) : class_2540(bytes)

/** CustomPayload; class_9154 is its Id. */
interface class_8710 {
    fun method_56479(): class_9154<out class_8710>

    class class_9154<T : class_8710>(val id: class_2960)
}

/** PacketCodec. */
class class_9139<B, V>(private val encoder: (B, V) -> Unit, private val decoder: (B) -> V) {
    fun encode(buf: B, value: V) = encoder(buf, value)
    fun decode(buf: B) = decoder(buf)

    companion object {
        // The encoder here takes the buffer first, unlike Minecraft's PacketCodec.of, whose
        // encoder takes the value first.
        @JvmStatic fun <B, V> method_56437(encoder: (B, V) -> Unit, decoder: (B) -> V) = class_9139(encoder, decoder)
    }
}
