package belrirel.cobbleworkers.services

import java.nio.file.Path
import java.util.UUID
import net.minecraft.class_1263
import net.minecraft.class_1799
import net.minecraft.class_2338
import net.minecraft.class_2960
import net.minecraft.class_7923
import net.minecraft.server.MinecraftServer
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class ServicesTest {
    private val world = MinecraftServer(Path.of(".")).world

    private fun stack(item: String, count: Int) = class_1799(class_7923.field_41178.method_10223(class_2960.method_60655("minecraft", item)), count)

    private fun chest(x: Int): class_1263 {
        world.setBlockState(class_2338(x, 64, 0), class_7923.field_41175.method_10223(class_2960.method_60655("minecraft", "chest")).method_9564())
        return world.method_8321(class_2338(x, 64, 0)) as class_1263
    }

    @Test
    fun `claims belong to their owner and expire after the navigation timeout`() {
        ClaimService.clear()
        val (a, b) = UUID.randomUUID() to UUID.randomUUID()
        val pos = class_2338(1, 2, 3)
        assertTrue(ClaimService.tryClaim(pos, a, 100))
        assertFalse(ClaimService.tryClaim(pos, a, 150))
        ClaimService.release(pos, b, 160)
        assertFalse(ClaimService.tryClaim(pos, b, 300))
        assertTrue(ClaimService.tryClaim(pos, b, 301))
        ClaimService.releaseAllFor(b)
        assertTrue(ClaimService.tryClaim(pos, a, 302))
        assertTrue(ClaimService.tryClaim(a, b, 302))
        assertFalse(ClaimService.tryClaim(a, a, 303))
    }

    @Test
    fun `deposits merge into partial stacks, split over empty slots and return what does not fit`() {
        val inventory = chest(0)
        inventory.method_5447(3, stack("wheat", 40))
        val input = stack("wheat", 100)
        assertTrue(InventoryService.tryDepositAt(world, class_2338(0, 64, 0), input).method_7960())
        assertEquals(100, input.method_7947())
        assertEquals(listOf(64, 12, 64), (0 until 27).map { inventory.method_5438(it) }.filterNot { it.method_7960() }.map { it.method_7947() })

        for (slot in 0 until 27) inventory.method_5447(slot, stack("stone", 64))
        assertEquals(5, InventoryService.tryDepositAt(world, class_2338(0, 64, 0), stack("wheat", 5)).method_7947())
        assertEquals(5, InventoryService.tryDepositAt(world, class_2338(9, 64, 0), stack("wheat", 5)).method_7947())
    }

    @Test
    fun `the best chest holds a partial stack of the item, else an empty slot`() {
        chest(0)
        chest(1).method_5447(0, stack("apple", 10))
        val both = linkedSetOf(class_2338(0, 64, 0), class_2338(1, 64, 0))
        assertEquals(class_2338(1, 64, 0), InventoryService.getBestInventoryPos(world, stack("apple", 1), both))
        assertEquals(class_2338(0, 64, 0), InventoryService.getBestInventoryPos(world, stack("wheat", 1), both))
        for (slot in 0 until 27) world.method_8321(class_2338(0, 64, 0)).let { (it as class_1263).method_5447(slot, stack("stone", 64)) }
        assertEquals(null, InventoryService.getBestInventoryPos(world, stack("wheat", 1), setOf(class_2338(0, 64, 0))))
    }
}
