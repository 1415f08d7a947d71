// Stand-in for Minecraft 1.21.1 (not served by any registry here): block properties and states,
// blocks, and the block entities with inventories (chest, furnace, brewing stand).
@file:Suppress("ClassName", "FunctionName", "PropertyName", "UNCHECKED_CAST")

package net.minecraft

import java.util.Optional

/** Property: a name and the values it allows. */
abstract class class_2769<T : Comparable<T>>(private val name: String, private val values: List<T>) {
    fun method_11898(): Collection<T> = values
    fun method_11899() = name
    open fun method_11900(value: String): Optional<T> = Optional.ofNullable(values.find { asString(it) == value })
    open fun asString(value: T) = value.toString()
}

/** IntProperty. */
class class_2758(name: String, min: Int, max: Int) : class_2769<Int>(name, (min..max).toList())

/** BooleanProperty. */
class class_2746(name: String) : class_2769<Boolean>(name, listOf(false, true))

/** EnumProperty; values are written in lowercase. */
class class_2754<T : Enum<T>>(name: String, values: List<T>) : class_2769<T>(name, values) {
    override fun asString(value: T) = value.name.lowercase()
}

/** Direction. */
enum class class_2350 { NORTH, SOUTH, WEST, EAST, UP, DOWN }

/** Properties. */
object class_2741 {
    @JvmField val field_12525 = class_2754("facing", listOf(class_2350.NORTH, class_2350.SOUTH, class_2350.WEST, class_2350.EAST))
}

/** StateManager: the properties of a block. */
class class_2689(val properties: List<class_2769<*>>) {
    fun method_11663(name: String) = properties.find { it.method_11899() == name }
}

/** BlockState: a block and one value for each of its properties. */
data class class_2680(private val block: class_2248, private val values: Map<class_2769<*>, Comparable<*>>) {
    fun method_26204() = block
    fun <T : Comparable<T>> method_11654(property: class_2769<T>): T =
        values[property] as T? ?: throw IllegalArgumentException("No property ${property.method_11899()} in $this")

    fun <T : Comparable<T>, V : T> method_11657(property: class_2769<T>, value: V): class_2680 {
        require(property in values && value in property.method_11898()) { "Cannot set ${property.method_11899()} to $value in $this" }
        return copy(values = values + (property to value))
    }

    fun method_28498(property: class_2769<*>) = property in values
    fun method_26215() = class_7923.field_41175.method_10221(block).method_12832() == "air"

    override fun toString(): String {
        val id = class_7923.field_41175.method_10221(block)
        if (values.isEmpty()) return "$id"
        return "$id[" + values.entries.joinToString(",") { (p, v) -> "${p.method_11899()}=${(p as class_2769<Comparable<Any>>).asString(v as Comparable<Any>)}" } + "]"
    }
}

/** Block: its properties and, for blocks that have one, how to make its block entity. */
open class class_2248(vararg properties: class_2769<*>, val blockEntity: ((class_2338) -> class_2586)? = null) {
    private val stateManager = class_2689(properties.toList())
    private val defaultState = class_2680(this, properties.associateWith { it.method_11898().first() })

    fun method_9595() = stateManager
    fun method_9564() = defaultState

    companion object {
        /** The drops of the block's loot table `blocks/<id>`, else one of its own item if there is one. */
        @JvmStatic fun method_9562(state: class_2680, world: class_3218, pos: class_2338, blockEntity: class_2586?): List<class_1799> {
            val id = class_7923.field_41175.method_10221(state.method_26204())
            val table = class_2960.method_60655(id.method_12836(), "blocks/" + id.method_12832())
            world.method_8503().method_58576().find(table)?.let {
                return it.method_51878(class_8567.class_8568(world).method_51874(class_181.field_24424, class_243.method_24953(pos)).method_51875(class_173.field_1179))
            }
            // Giving one item of the block's own id when no loot table is found is this stub's
            // rule; in the game a block without a loot table drops nothing.
            if (!class_7923.field_41178.method_10250(id) || state.method_26215()) return emptyList()
            return listOf(class_1799(class_7923.field_41178.method_10223(id), 1))
        }
    }
}

/** ChestBlock. */
class class_2281 : class_2248(class_2741.field_12525, blockEntity = ::class_2595) {
    companion object {
        /**
         * ignoreBlocked is never read, and no double chest is joined here; the game joins two
         * chest halves into one inventory.
         */
        @JvmStatic fun method_17458(block: class_2281, state: class_2680, world: class_1937, pos: class_2338, ignoreBlocked: Boolean): class_1263? =
            world.method_8321(pos) as? class_2595
    }
}

/** BlockEntity. */
open class class_2586(private val pos: class_2338) {
    var world: class_1937? = null
    fun method_10997() = world
    fun method_11016() = pos
    open fun tick() {}
    /** Called when the block at its position is replaced by another. */
    open fun onReplaced() {}
    open fun describe() = ""
}

/** Inventory. */
interface class_1263 {
    fun method_5439(): Int
    fun method_5438(slot: Int): class_1799
    fun method_5447(slot: Int, stack: class_1799)
    fun method_5431()
}

/** A block entity holding a fixed number of slots. */
abstract class ContainerBlockEntity(pos: class_2338, size: Int) : class_2586(pos), class_1263 {
    private val slots = MutableList(size) { class_1799.field_8037 }
    override fun method_5439() = slots.size
    override fun method_5438(slot: Int) = slots[slot]
    override fun method_5447(slot: Int, stack: class_1799) { slots[slot] = stack }
    override fun method_5431() {}
    override fun describe() = slots.filterNot { it.method_7960() }.joinToString(", ").ifEmpty { "empty" }
}

/** ChestBlockEntity. */
class class_2595(pos: class_2338) : ContainerBlockEntity(pos, 27)

/** AbstractFurnaceBlockEntity: slot 0 input, 1 fuel, 2 output; fuel burns 200 ticks while there is input. */
open class class_2609(pos: class_2338) : ContainerBlockEntity(pos, 3) {
    private var field_11981 = 0

    /**
     * Fuel only burns down here and nothing is smelted into slot 2. Every fuel gives 200 ticks,
     * where the game's burn time depends on the fuel item.
     */
    override fun tick() {
        if (field_11981 > 0) field_11981--
        else if (!method_5438(0).method_7960() && !method_5438(1).method_7960()) {
            method_5438(1).method_7934(1)
            field_11981 = 200
        }
    }

    override fun describe() = super.describe() + " (burning $field_11981)"
}

/** BrewingStandBlockEntity: slot 4 holds blaze powder, one of which gives 20 fuel when the fuel is out. */
class class_2589(pos: class_2338) : ContainerBlockEntity(pos, 5) {
    private var field_11885 = 0

    override fun tick() {
        val powder = method_5438(4)
        if (field_11885 <= 0 && !powder.method_7960() && powder.method_7909().toString() == "minecraft:blaze_powder") {
            powder.method_7934(1)
            field_11885 = 20
        }
    }

    override fun describe() = super.describe() + " (fuel $field_11885)"
}
