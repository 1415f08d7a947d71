package belrirel.cobbleworkers.infrastructure

import belrirel.cobbleworkers.cache.InfrastructureCache

import java.util.EnumMap

import net.minecraft.class_1937
import net.minecraft.class_2338
import net.minecraft.class_2595

/**
 * Recognises pasture infrastructure among the scanned blocks.
 */
object InfrastructureRegistry {
    /**
     * An EnumMap iterates in enum order, so the types are always checked in declaration order.
     */
    private val matchers = EnumMap<InfrastructureType, (class_1937, class_2338) -> Boolean>(InfrastructureType::class.java)

    /**
     * A second matcher for the same type replaces the first.
     */
    fun register(type: InfrastructureType, matcher: (class_1937, class_2338) -> Boolean) {
        matchers[type] = matcher
    }

    fun registerAll() {
        // A position counts as INVENTORY when its block entity is a class_2595.
        register(InfrastructureType.INVENTORY) { world, pos -> world.method_8321(pos) is class_2595 }
    }

    /**
     * Adds the position to the pasture's cache under every type it matches.
     */
    fun match(world: class_1937, pos: class_2338, pasturePos: class_2338) {
        // One position may be cached under several types.
        for ((type, matcher) in matchers) {
            if (matcher(world, pos)) InfrastructureCache.add(pasturePos, type, pos)
        }
    }
}
