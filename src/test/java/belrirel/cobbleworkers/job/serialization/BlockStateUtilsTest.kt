package belrirel.cobbleworkers.job.serialization

import com.google.gson.JsonParser
import net.minecraft.class_2680
import net.minecraft.class_2769
import net.minecraft.class_2960
import net.minecraft.class_7923
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class BlockStateUtilsTest {
    private fun wheat(age: Int): class_2680 {
        val block = class_7923.field_41175.method_10223(class_2960.method_60655("minecraft", "wheat"))
        return BlockStateUtils.applyProperty(block.method_9564(), "age", JsonParser.parseString("$age"))
    }

    private fun matches(state: class_2680, key: String, json: String) = BlockStateUtils.matchesProperty(state, key, JsonParser.parseString(json))
    private fun apply(state: class_2680, key: String, json: String) = BlockStateUtils.applyProperty(state, key, JsonParser.parseString(json))

    @Test
    fun `matches exact values, max and between ranges`() {
        assertTrue(matches(wheat(7), "age", "\"max\""))
        assertFalse(matches(wheat(6), "age", "\"max\""))
        assertTrue(matches(wheat(3), "age", "3"))
        assertTrue(matches(wheat(7), "age", """{"between": [2, "max"]}"""))
        assertTrue(matches(wheat(0), "age", """{"between": [null, 3]}"""))
        assertFalse(matches(wheat(4), "age", """{"between": [null, 3]}"""))
        assertFalse(matches(wheat(3), "age", """{"between": [5, 2]}"""))
        assertFalse(matches(wheat(3), "moisture", "3"))
        assertFalse(matches(wheat(3), "age", "true"))
    }

    @Test
    fun `applies values and steps clamped at the ends`() {
        assertEquals(7, apply(wheat(7), "age", "\"+\"").method_11654(age))
        assertEquals(0, apply(wheat(0), "age", "\"-\"").method_11654(age))
        assertEquals(4, apply(wheat(3), "age", "\"+\"").method_11654(age))
        assertEquals(wheat(3), apply(wheat(3), "age", "12"))
        val furnace = class_7923.field_41175.method_10223(class_2960.method_60655("minecraft", "furnace")).method_9564()
        val turned = apply(apply(furnace, "facing", "\"east\""), "lit", "true")
        assertTrue(matches(turned, "facing", "\"east\"") && matches(turned, "lit", "true"))
        assertFalse(matches(turned, "facing", "\"sideways\""))
        assertTrue(matches(BlockStateUtils.preserveFacingProperty(turned, furnace), "facing", "\"east\""))
    }

    @Suppress("UNCHECKED_CAST")
    private val age = wheat(0).method_26204().method_9595().method_11663("age") as class_2769<Int>
}
