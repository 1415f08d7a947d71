// Stand-in for Minecraft 1.21.1 (not served by any registry here): the world and the fixed set of
// vanilla blocks, items, entity types and status effects in the registries.
@file:Suppress("ClassName", "FunctionName", "PropertyName")

package net.minecraft

import java.util.UUID
import net.minecraft.server.MinecraftServer

/** World: block states, block entities and entities; each tick advances time and ticks them all. */
abstract class class_1937 {
    val field_9236 = false
    var time = 0L
    var timeOfDay = 1000L
    var raining = false
    var thundering = false
    val blockEntities = LinkedHashMap<class_2338, class_2586>()
    val entities = ArrayList<class_1297>()
    private val blocks = HashMap<class_2338, class_2680>()

    fun method_8510() = time
    fun method_8320(pos: class_2338) = blocks[pos] ?: AIR.method_9564()
    fun method_8321(pos: class_2338) = blockEntities[pos]
    /**
     * An entity counts when its position lies in the box, whereas Minecraft tests whether the
     * entity's bounding box intersects the box.
     */
    fun method_8335(except: class_1297?, box: class_238) = entities.filter { it !== except && !it.method_31481() && box.contains(it.method_19538()) }
    fun method_8419() = raining
    fun method_8546() = thundering
    fun method_8530() = timeOfDay % 24000 < 13000
    fun method_23886() = !method_8530()
    abstract fun method_8503(): MinecraftServer

    fun method_22352(pos: class_2338, drop: Boolean): Boolean {
        val state = method_8320(pos)
        if (state.method_26215()) return false
        if (drop && this is class_3218) {
            class_2248.method_9562(state, this, pos, method_8321(pos)).forEach {
                // Drops appear at the bottom centre of the block with no scatter, whereas
                // Minecraft offsets each drop by a small random amount.
                entities.add(class_1542(this, pos.method_10263() + 0.5, pos.method_10264().toDouble(), pos.method_10260() + 0.5, it))
            }
        }
        setBlockState(pos, AIR.method_9564())
        return true
    }

    /** Sets the state; a block entity of a replaced block is told and removed, a new one created. */
    fun setBlockState(pos: class_2338, state: class_2680) {
        val key = pos.method_10062()
        val old = blocks[key] ?: AIR.method_9564()
        blocks[key] = state
        if (old.method_26204() === state.method_26204()) return
        blockEntities.remove(key)?.onReplaced()
        state.method_26204().blockEntity?.invoke(key)?.let {
            it.world = this
            blockEntities[key] = it
        }
    }

    fun tick() {
        time++
        timeOfDay++
        blockEntities.values.toList().forEach { it.tick() }
        entities.toList().forEach { it.tick() }
        entities.removeIf { it.method_31481() }
    }

    companion object {
        private val AIR get() = class_7923.field_41175.method_10223(class_2960.method_60655("minecraft", "air"))
    }
}

/** ServerWorld. */
class class_3218(private val server: MinecraftServer) : class_1937() {
    fun method_14190(uuid: UUID) = entities.find { it.method_5667() == uuid && !it.method_31481() }
    override fun method_8503() = server
}

/** Registries, holding a small fixed set of the vanilla content. */
object class_7923 {
    @JvmField val field_41175 = class_2378<class_2248>()
    @JvmField val field_41177 = class_2378<class_1299<*>>()
    @JvmField val field_41178 = class_2378<class_1792>()
    @JvmField val field_41174 = class_2378<class_1291>()

    init {
        val age7 = class_2758("age", 0, 7)
        val age3 = class_2758("age", 0, 3)
        for (id in listOf("air", "stone", "dirt", "grass_block", "water", "oak_log", "pumpkin", "melon", "hay_block"))
            field_41175.register("minecraft:$id", class_2248())
        field_41175.register("minecraft:farmland", class_2248(class_2758("moisture", 0, 7)))
        for (id in listOf("wheat", "carrots", "potatoes")) field_41175.register("minecraft:$id", class_2248(age7))
        for (id in listOf("beetroots", "sweet_berry_bush")) field_41175.register("minecraft:$id", class_2248(age3))
        field_41175.register("minecraft:sugar_cane", class_2248(class_2758("age", 0, 15)))
        field_41175.register("minecraft:chest", class_2281())
        field_41175.register("minecraft:furnace", class_2248(class_2741.field_12525, class_2746("lit"), blockEntity = ::class_2609))
        field_41175.register("minecraft:brewing_stand", class_2248(blockEntity = ::class_2589))

        for (id in listOf("air", "stone", "dirt", "wheat", "wheat_seeds", "carrot", "potato", "beetroot", "beetroot_seeds",
            "sweet_berries", "sugar_cane", "oak_log", "pumpkin", "melon_slice", "hay_block", "apple", "coal", "charcoal",
            "blaze_powder", "raw_iron", "iron_ingot", "gold_nugget", "bone_meal", "diamond", "chest", "furnace", "brewing_stand"))
            field_41178.register("minecraft:$id", class_1792())
        for (id in listOf("egg", "snowball")) field_41178.register("minecraft:$id", class_1792(16))

        // Lookups of unknown ids therefore give the player type and the speed effect here, whereas
        // Minecraft's entity type registry defaults to pig and its status effect registry gives
        // null.
        for (id in listOf("player", "item", "zombie", "cow", "chicken")) field_41177.register("minecraft:$id", class_1299<class_1297>())

        for (id in listOf("speed", "slowness", "haste", "strength", "regeneration", "resistance", "night_vision", "absorption", "saturation", "glowing"))
            field_41174.register("minecraft:$id", class_1291())
    }
}
