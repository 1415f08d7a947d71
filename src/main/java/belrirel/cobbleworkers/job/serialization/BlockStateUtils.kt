package belrirel.cobbleworkers.job.serialization

import com.google.gson.JsonElement

import net.minecraft.class_2680
import net.minecraft.class_2741
import net.minecraft.class_2746
import net.minecraft.class_2754
import net.minecraft.class_2758
import net.minecraft.class_2769

object BlockStateUtils {

    /**
     * Checks if a `BlockState` matches a given property key and JSON value.
     * Handles integer, boolean, enum, and "between" range matching.
     *
     * ### Parameters:
     * - `state`: The `BlockState` to check.
     * - `key`: The name of the property to match against.
     * - `element`: A `JsonElement` representing the value(s) to match (number, string, boolean, or between range).
     *
     * ### Supported formats:
     * - **Integer (exact or "max")**: `5` or `"max"`
     * - **Range (between two values)**: `{ "between": [2, "max"] }`
     * - **Boolean**: `true` or `false`
     * - **Enum**: `"front"` (must match enum property)
     */
    fun matchesProperty(state: class_2680, key: String, element: JsonElement): Boolean {
        // A key the block does not define gives no match rather than an error.
        val property = state.method_26204().method_9595().method_11663(key) ?: return false

        when (property) {
            is class_2758 -> {
                val current = state.method_11654(property)
                return if (element.isJsonPrimitive) {
                    val primitive = element.asJsonPrimitive
                    if (primitive.isString && primitive.asString == "max") {
                        // "max" means the property's largest allowed value, not a fixed number. An
                        // empty value set gives false.
                        val max = property.method_11898().maxOrNull() ?: return false
                        current == max
                    } else if (primitive.isNumber) {
                        // asInt truncates fractional numbers, so 2.7 is compared as 2.
                        val value = primitive.asInt
                        current == value
                    } else false
                } else if (element.isJsonObject) {
                    val obj = element.asJsonObject
                    val between = obj.getAsJsonArray("between") ?: return false
                    if (between.size() != 2) return false

                    val min = property.method_11898().minOrNull() ?: return false
                    val max = property.method_11898().maxOrNull() ?: return false

                    // A null lower bound means the property minimum and a null upper bound means
                    // the maximum. "max" is accepted on either side. With values 0..7, [null, 3]
                    // matches 0–3 and [2, "max"] matches 2–7.
                    val lower = when {
                        between[0].isJsonNull -> min
                        between[0].isJsonPrimitive && between[0].asString == "max" -> max
                        else -> between[0].asInt
                    }
                    val upper = when {
                        between[1].isJsonNull -> max
                        between[1].isJsonPrimitive && between[1].asString == "max" -> max
                        else -> between[1].asInt
                    }

                    // A reversed range matches nothing instead of being swapped.
                    if (lower > upper) return false
                    current >= lower && current <= upper
                } else false
            }

            is class_2746 -> {
                if (!element.isJsonPrimitive) return false
                val primitive = element.asJsonPrimitive
                // A primitive that is not a boolean never matches.
                return primitive.isBoolean && state.method_11654(property) == primitive.asBoolean
            }

            is class_2754<*> -> {
                if (!element.isJsonPrimitive) return false
                val primitive = element.asJsonPrimitive
                if (primitive.isString) {
                    // An enum name the property does not know gives an empty Optional, which
                    // becomes false.
                    return property.method_11900(primitive.asString)
                        .map { it == state.method_11654(property) }
                        .orElse(false)
                }
                return false
            }

            else -> return false
        }
    }

    /**
     * Sets the given property of a `BlockState` to a value that is cast to the property's type.
     *
     * ### Parameters:
     * - `state`: The `BlockState` to modify.
     * - `prop`: The property to set.
     * - `value`: The new value of the property.
     */
    fun <T : Comparable<T>> applyProperty(state: class_2680, prop: class_2769<T>, value: Any): class_2680 {
        // The value must already be of type T. Because of erasure, this cast checks nothing at
        // runtime.
        @Suppress("UNCHECKED_CAST")
        return state.method_11657(prop, value as T)
    }

    /**
     * Applies a JSON-defined property value to a `BlockState`.
     * Supports int (absolute, +, -), boolean, and enum properties.
     *
     * ### Parameters:
     * - `state`: The `BlockState` to modify.
     * - `key`: The property name to apply.
     * - `element`: A `JsonElement` representing the desired value or operation.
     *
     * ### Supported formats:
     * - **Absolute int**: `3`
     * - **Increment/Decrement**: `"+"` or `"-"`
     * - **Boolean**: `true` or `false`
     * - **Enum**: `"front"` (case-sensitive string must match enum name)
     */
    fun applyProperty(state: class_2680, key: String, element: JsonElement): class_2680 {
        // An unknown key or non-primitive JSON returns the input state unchanged instead of
        // failing.
        val property = state.method_26204().method_9595().method_11663(key) ?: return state
        if (!element.isJsonPrimitive) return state
        val primitive = element.asJsonPrimitive

        when (property) {
            is class_2758 -> {
                val current = state.method_11654(property)
                val min = property.method_11898().minOrNull() ?: return state
                val max = property.method_11898().maxOrNull() ?: return state

                return when {
                    primitive.isNumber -> {
                        val value = primitive.asInt
                        // Numbers outside the allowed value set are ignored rather than clamped.
                        if (property.method_11898().contains(value)) state.method_11657(property, value) else state
                    }

                    // "+" and "-" step by one and clamp at the ends. With 0..7, "+" at 7 stays 7
                    // and "-" at 0 stays 0.
                    primitive.isString -> when (primitive.asString) {
                        "+" -> state.method_11657(property, (current + 1).coerceAtMost(max))
                        "-" -> state.method_11657(property, (current - 1).coerceAtLeast(min))
                        else -> state
                    }

                    else -> state
                }
            }

            is class_2746 -> {
                if (!primitive.isBoolean) return state
                return state.method_11657(property, primitive.asBoolean)
            }

            is class_2754<*> -> {
                if (!primitive.isString) return state
                val enumValue = property.method_11900(primitive.asString).orElse(null)
                    ?: return state
                // This goes through the generic overload because the wildcard property type hides
                // its value type.
                return applyProperty(state, property, enumValue)
            }

            else -> return state
        }
    }

    /**
     * Preserves the `FACING` property when replacing one `BlockState` with another.
     * Used to maintain directional orientation during state transitions.
     *
     * ### Parameters:
     * - `oldState`: The original `BlockState` before transformation.
     * - `newState`: The new `BlockState` to apply the preserved direction to.
     *
     * ### Notes:
     * - Returns `newState` unchanged if `FACING` is not present in one of the states.
     */
    fun preserveFacingProperty(oldState: class_2680, newState: class_2680): class_2680 {
        val facingProperty = class_2741.field_12525
        // The value is copied only when both states have the property. Otherwise newState is
        // returned as is.
        return if (oldState.method_28498(facingProperty) && newState.method_28498(facingProperty)) {
            newState.method_11657(facingProperty, oldState.method_11654(facingProperty))
        } else {
            newState
        }
    }
}
