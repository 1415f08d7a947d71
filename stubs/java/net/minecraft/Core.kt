// Stand-in for Minecraft 1.21.1 (not served by any registry here): positions, boxes, identifiers,
// registry keys, tags and registries, under the intermediary names the mod calls.
@file:Suppress("ClassName", "FunctionName", "PropertyName")

package net.minecraft

import java.util.Optional
import kotlin.math.floor

/** BlockPos. */
open class class_2338(protected var x: Int, protected var y: Int, protected var z: Int) {
    fun method_10263() = x
    fun method_10264() = y
    fun method_10260() = z
    fun method_10084() = class_2338(x, y + 1, z)
    fun method_10062() = class_2338(x, y, z)
    override fun equals(other: Any?) = other is class_2338 && other.x == x && other.y == y && other.z == z
    override fun hashCode() = (y + z * 31) * 31 + x
    override fun toString() = "[$x, $y, $z]"

    /** BlockPos.Mutable. */
    class class_2339(x: Int, y: Int, z: Int) : class_2338(x, y, z) {
        fun method_33097(value: Int) = apply { x = value }
        fun method_33098(value: Int) = apply { y = value }
        fun method_33099(value: Int) = apply { z = value }
    }

    companion object {
        fun of(x: Double, y: Double, z: Double) = class_2338(floor(x).toInt(), floor(y).toInt(), floor(z).toInt())
    }
}

/** Vec3d. */
data class class_243(val x: Double, val y: Double, val z: Double) {
    companion object {
        @JvmStatic fun method_24953(pos: class_2338) = class_243(pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5)
    }
}

/** Box. */
class class_238(val minX: Double, val minY: Double, val minZ: Double, val maxX: Double, val maxY: Double, val maxZ: Double) {
    constructor(pos: class_2338) : this(
        pos.method_10263().toDouble(), pos.method_10264().toDouble(), pos.method_10260().toDouble(),
        pos.method_10263() + 1.0, pos.method_10264() + 1.0, pos.method_10260() + 1.0
    )

    fun method_1009(x: Double, y: Double, z: Double) = class_238(minX - x, minY - y, minZ - z, maxX + x, maxY + y, maxZ + z)
    fun contains(v: class_243) = v.x in minX..maxX && v.y in minY..maxY && v.z in minZ..maxZ
}

/** Identifier. */
class class_2960 private constructor(private val namespace: String, private val path: String) {
    fun method_12832() = path
    fun method_12836() = namespace
    override fun equals(other: Any?) = other is class_2960 && other.toString() == toString()
    override fun hashCode() = toString().hashCode()
    override fun toString() = "$namespace:$path"

    companion object {
        private val NAMESPACE = Regex("[a-z0-9_.-]+")
        private val PATH = Regex("[a-z0-9_./-]+")

        @JvmStatic fun method_60655(namespace: String, path: String) = requireNotNull(tryOf(namespace, path)) { "Invalid identifier $namespace:$path" }

        @JvmStatic fun method_12829(id: String): class_2960? {
            val split = id.indexOf(':')
            return if (split < 0) tryOf("minecraft", id) else tryOf(id.substring(0, split), id.substring(split + 1))
        }

        private fun tryOf(namespace: String, path: String) =
            if (NAMESPACE.matches(namespace) && PATH.matches(path)) class_2960(namespace, path) else null
    }
}

/** RegistryKey: the registry it belongs to and the value's id. */
data class class_5321<T>(val registry: class_2960?, val value: class_2960) {
    companion object {
        @JvmStatic fun <T : Any> method_29179(registry: class_5321<out class_2378<T>>, id: class_2960) = class_5321<T>(registry.value, id)
    }
}

/** RegistryKeys. */
object class_7924 {
    /**
     * The owning registry is null in this stub, whereas Minecraft gives the keys of registries the
     * root registry minecraft:root as their parent.
     */
    @JvmField val field_41254 = class_5321<class_2378<class_2248>>(null, class_2960.method_60655("minecraft", "block"))
    @JvmField val field_50079 = class_5321<class_2378<class_52>>(null, class_2960.method_60655("minecraft", "loot_table"))
}

/** TagKey. */
data class class_6862<T>(val registry: class_2960, val id: class_2960) {
    companion object {
        @JvmStatic fun <T : Any> method_40092(registry: class_5321<out class_2378<T>>, id: class_2960) = class_6862<T>(registry.value, id)
    }
}

/** RegistryEntry; class_6883 is its Reference. */
open class class_6880<T>(private val value: T) {
    fun comp_349() = value

    class class_6883<T>(value: T) : class_6880<T>(value)
}

/** RegistryEntryList; class_6888 is its Named form. */
open class class_6885<T>(entries: List<class_6880<T>>) : Iterable<class_6880<T>> by entries {
    class class_6888<T>(entries: List<class_6880<T>>) : class_6885<T>(entries)
}

/** Registry: ids to values, in registration order; the first value is the default. */
class class_2378<T : Any> {
    private val byId = LinkedHashMap<class_2960, T>()
    private val ids = HashMap<T, class_2960>()
    private val tags = HashMap<class_2960, List<T>>()

    fun <V : T> register(id: String, value: V): V {
        val identifier = class_2960.method_12829(id)!!
        byId[identifier] = value
        ids[value] = identifier
        return value
    }

    /**
     * An unregistered value throws NoSuchElementException here, whereas Minecraft returns null, or
     * the default id in a defaulted registry.
     */
    fun method_10221(value: T): class_2960 = ids.getValue(value)
    /**
     * In every registry of this stub, an unknown id gives the first value registered. Minecraft
     * falls back to a default only in its defaulted registries and returns null in the others.
     */
    fun method_10223(id: class_2960): T = byId[id] ?: byId.values.first()
    fun method_10250(id: class_2960) = id in byId
    fun method_55841(id: class_2960): Optional<class_6880.class_6883<T>> = Optional.ofNullable(byId[id]).map { class_6880.class_6883(it) }
    fun method_40266(tag: class_6862<T>): Optional<class_6885.class_6888<T>> =
        Optional.ofNullable(tags[tag.id]).map { values -> class_6885.class_6888(values.map { class_6880.class_6883(it) }) }

    /** Replaces every tag; the server calls it after a data reload, as the game binds tags late. */
    fun bindTags(bound: Map<class_2960, List<T>>) {
        tags.clear()
        tags.putAll(bound)
    }
}
