/*
 * Keeps a table of named predicates over class_2586, keyed by string: registerAll fills it with
 * three entries and get looks one up by name. get returns null for any name until registerAll has
 * run, and registering a name again replaces its earlier predicate.
 */
package belrirel.cobbleworkers.job.serialization

import belrirel.cobbleworkers.mixin.AbstractFurnaceBlockEntityAccessor
import belrirel.cobbleworkers.mixin.BrewingStandBlockEntityAccessor

import net.minecraft.class_2586
import net.minecraft.class_2609

object BlockEntityCondition {
    private val conditions = mutableMapOf<String, (class_2586) -> Boolean>()

    private fun register(name: String, condition: (class_2586) -> Boolean) {
        conditions[name] = condition
    }

    /**
     * Registers all known BlockEntityConditions.
     *
     * ### How to add:
     * ```kotlin
     * register("name") {
     *     // create your conditional logic here
     * }
     * ```
     *
     * ### Parameters:
     * - `it`: The BlockEntity being checked
     */
    fun registerAll() {
        register("furnace_with_items") {
            val furnace = it as? class_2609
            val furnaceAccessor = it as? AbstractFurnaceBlockEntityAccessor
            // Both casts must succeed; the result is true only when slot 0 is not empty and
            // burnTime is 0.
            furnace != null && furnaceAccessor != null &&
                    !furnace.method_5438(0).method_7960() && furnaceAccessor.burnTime == 0
        }

        register("furnace_empty") {
            val furnace = it as? class_2609
            // A failed cast makes the chain null, and null == true is false.
            furnace?.method_5438(0)?.method_7960() == true
        }

        register("brewing_stand_not_full") {
            val brewingStandAccessor = it as? BrewingStandBlockEntityAccessor
            // True for any fuel value other than 20; a failed cast gives false.
            brewingStandAccessor != null && brewingStandAccessor.fuel != 20
        }
    }

    /**
     * Returns null for unregistered names, so callers must handle a missing condition.
     */
    fun get(name: String): ((class_2586) -> Boolean)? {
        return conditions[name]
    }
}
