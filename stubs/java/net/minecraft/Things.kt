// Stand-in for Minecraft 1.21.1 (not served by any registry here): items and stacks, entities,
// status effects, navigation and NBT, under the intermediary names the mod calls.
@file:Suppress("ClassName", "FunctionName", "PropertyName")

package net.minecraft

import java.util.UUID
import kotlin.math.min
import kotlin.math.sqrt

/** Item; its text is its registry id. */
class class_1792(val maxCount: Int = 64) {
    override fun toString() = class_7923.field_41178.method_10221(this).toString()
}

/** ItemStack. */
class class_1799(private val item: class_1792, private var count: Int) {
    fun method_7909() = item
    fun method_7960() = count <= 0 || item.toString() == "minecraft:air"
    fun method_7947() = count
    fun method_7914() = item.maxCount
    fun method_7933(amount: Int) { count += amount }
    fun method_7934(amount: Int) { count -= amount }
    fun method_7972() = if (method_7960()) field_8037 else class_1799(item, count)
    fun method_7971(amount: Int): class_1799 {
        val taken = min(amount, count)
        count -= taken
        return class_1799(item, taken)
    }

    override fun toString() = "$count $item"

    companion object {
        @JvmField val field_8037 = class_1799(class_7923.field_41178.method_10223(class_2960.method_60655("minecraft", "air")), 0)
        @JvmStatic fun method_31577(a: class_1799, b: class_1799) = a.item === b.item
    }
}

/** EntityType. */
class class_1299<T : class_1297>

/** Entity. */
open class class_1297(private val type: class_1299<*>, private val world: class_1937, var x: Double, var y: Double, var z: Double) {
    private val uuid: UUID = UUID.randomUUID()
    private var removed = false

    fun method_5864() = type
    fun method_5667() = uuid
    fun method_37908() = world
    fun method_31481() = removed
    /**
     * Only the block at the entity's floored position is checked, by its text, whereas Minecraft
     * tests the fluid inside the entity's bounding box.
     */
    fun method_5799() = world.method_8320(method_24515()).toString() == "minecraft:water"
    fun method_19538() = class_243(x, y, z)
    fun method_23317() = x
    fun method_23318() = y
    fun method_23321() = z
    fun method_24515() = class_2338.of(x, y, z)
    fun method_31472() { removed = true }
    open fun tick() {}
    open fun describe() = "${class_7923.field_41177.method_10221(type)} at (%.1f, %.1f, %.1f)".format(x, y, z)
}

/** StatusEffect. */
class class_1291

/** StatusEffectInstance. */
class class_1293(val effect: class_6880<class_1291>, var duration: Int, val amplifier: Int) {
    override fun toString() = "${class_7923.field_41174.method_10221(effect.comp_349())} $amplifier for $duration ticks"
}

/** LivingEntity: it keeps its status effects until they run out. */
open class class_1309(type: class_1299<*>, world: class_1937, x: Double, y: Double, z: Double) : class_1297(type, world, x, y, z) {
    private val effects = LinkedHashMap<class_1291, class_1293>()

    fun method_6092(effect: class_1293): Boolean {
        // A new effect always replaces one of the same kind, and true is returned. Minecraft keeps
        // the stronger or longer instance when it upgrades an effect, and it can refuse the
        // effect.
        effects[effect.effect.comp_349()] = effect
        return true
    }

    override fun tick() {
        effects.values.forEach { it.duration-- }
        effects.values.removeIf { it.duration <= 0 }
    }

    override fun describe() = super.describe() + if (effects.isEmpty()) "" else " effects: " + effects.values.joinToString()
}

/** ItemEntity. */
class class_1542(world: class_1937, x: Double, y: Double, z: Double, private val stack: class_1799) :
    class_1297(class_7923.field_41177.method_10223(class_2960.method_60655("minecraft", "item")), world, x, y, z) {
    fun method_6983() = stack
    override fun describe() = super.describe() + " holding $stack"
}

/** ServerPlayerEntity. */
class class_3222(world: class_3218, val name: String, x: Double, y: Double, z: Double) :
    class_1309(class_7923.field_41177.method_10223(class_2960.method_60655("minecraft", "player")), world, x, y, z) {
    fun method_51469() = method_37908() as class_3218
}

/** Path: the block it leads to. */
class class_11(private val target: class_2338, val x: Double, val y: Double, val z: Double, val speed: Double) {
    var finished = false
    fun method_46() = finished
    fun method_48() = target
}

/** EntityNavigation: moves its entity in a straight line, a step each tick, until the path ends. */
class class_1408(private val entity: class_1297) {
    private var path: class_11? = null

    fun method_6345() = path
    fun method_6337(x: Double, y: Double, z: Double, speed: Double): Boolean {
        // A path is always made and true returned, whereas Minecraft returns false when no path to
        // the target is found.
        path = class_11(class_2338.of(x, y, z), x, y, z, speed)
        return true
    }

    fun tick() {
        val path = path?.takeUnless { it.finished } ?: return
        val dx = path.x - entity.x
        val dy = path.y - entity.y
        val dz = path.z - entity.z
        val distance = sqrt(dx * dx + dy * dy + dz * dz)
        val step = path.speed * 0.5
        if (distance <= step) {
            entity.x = path.x; entity.y = path.y; entity.z = path.z
            path.finished = true
        } else {
            entity.x += dx / distance * step; entity.y += dy / distance * step; entity.z += dz / distance * step
        }
    }
}

/** NbtCompound. */
class class_2487 {
    private val values = LinkedHashMap<String, Any>()
    fun method_10577(key: String) = values[key] as? Boolean ?: false
    fun method_10556(key: String, value: Boolean) { values[key] = value }
    fun method_10551(key: String) { values.remove(key) }
    override fun toString() = values.toString()
}
